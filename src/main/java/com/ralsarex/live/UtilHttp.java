/*
 * Fetches a URL over HTTP or HTTPS and returns the response body as one string, using either a GET
 * or a form-encoded POST. Both download methods write the static m_nLastError at the start and
 * again before returning, so it describes only the most recent request and must be read right
 * after the call returns. On success each body line comes back ended by '\n'. On an exception the
 * method returns the exception's message instead of a body, so the return value alone cannot tell
 * body from error text.
 */
package com.ralsarex.live;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UtilHttp {
	
	public final static int HUERROR_CONNECTION_SUCCESS          = 0;
	public final static int HUERROR_CONNECTION_FAILED           = 1;
	public final static int HUERROR_CONNECT_SERVER_PORT_NOT_SUPPORT = 2;
	
	/**
	 * This is shared by both methods and all callers, and holds one of the three HUERROR_ codes
	 * above.
	 */
	public static int m_nLastError = 0;
	
	public static String DownloadHtml(String szUrl) {
		m_nLastError = HUERROR_CONNECTION_SUCCESS;
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();
		try {
			final URL url = new URL(szUrl);
			if( url.getProtocol().toLowerCase().equals("https") ) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

			if (conn != null) {
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setUseCaches(false);
				// getResponseCode sends the request. Any final status other than 200 leaves the
				// result empty and sets code 1.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					m_nLastError = HUERROR_CONNECTION_SUCCESS;
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					for(;;) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						// readLine strips line terminators, so '\n' is added back to each line. A
						// body without a trailing newline gains one.
						sb.append(line+'\n');
					}
					br.close();
				}
				else {
					m_nLastError = HUERROR_CONNECTION_FAILED;
				}
				conn.disconnect();
			}
		} catch(Exception ex) {
			// Any failure, such as a malformed URL, a timeout or an I/O error, lands here with
			// code 2. The message is returned in place of a body and may be null.
			m_nLastError = HUERROR_CONNECT_SERVER_PORT_NOT_SUPPORT;
			return ex.getMessage();
		}
		return sb.toString();
	}

	public static String DownloadHtmlForPost(String szUrl, String szPostParam) {
		m_nLastError = HUERROR_CONNECTION_SUCCESS;
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();
		try {
			final URL url = new URL(szUrl);
			if( url.getProtocol().toLowerCase().equals("https") ) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

			Log.i("UtilHttp", "conn : " + conn);

			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				// The output stream must be opened before getResponseCode, which sends the
				// request. The parameters are written as raw UTF-8 bytes, so they must already be
				// form-encoded.
				OutputStream os = conn.getOutputStream();
				os.write(szPostParam.getBytes("utf-8"));
				os.flush();
				os.close();

				BufferedReader br = null;
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					m_nLastError = HUERROR_CONNECTION_SUCCESS;
					br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					for(;;) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line+'\n');
					}
				}
				else {
					m_nLastError = HUERROR_CONNECTION_FAILED;
					// Unlike the GET path, an error status still returns the server's error body,
					// along with code 1.
					br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
					for(;;) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line+'\n');
					}
				}

				br.close();
				conn.disconnect();
			}
		} catch(Exception ex) {
			m_nLastError = HUERROR_CONNECT_SERVER_PORT_NOT_SUPPORT;
			return ex.getMessage();
		}
		return sb.toString();
	}

	// checks host names with the platform's default verifier
	public final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		// The default verifier is looked up on each call, so a later change to the process-wide
		// default also takes effect here.
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
}
