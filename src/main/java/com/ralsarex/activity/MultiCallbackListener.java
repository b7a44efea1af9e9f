package com.ralsarex.activity;

import a4.l_2;

import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.google.firebase.perf.config.RemoteConfigManager;

import h5.i_2;
import h5.j_2;

import j3.m;
import j3.s_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import u5.n_2;

import v3.d0_2;
import v3.f1_2;
import v3.h1_2;
import v3.l0_2;

import w9.a_2;

import x4.i0_2;

import y3.h_2;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class MultiCallbackListener implements OnRenderProcessGoneListener, ViewPager2.PageTransformer,
        n1.g_2.c_2, n_2.a_2, l_2, i0_2.a_2, h_2.a_2, a_2.a_3, g7.f_2 {
    /**
     * Only c() consults variant: 4 reads the error from an f1_2 target, and any other value treats
     * target as metadata.
     */
    public final int variant;
    public final Object target;

    public MultiCallbackListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void a(w9.b_2 provider) {
        c9.c_2 componentHolder = (c9.c_2) this.target;
        Objects.requireNonNull(componentHolder);
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        componentHolder.b.set((c9.a_2) provider.get());
    }

    @Override
    public void c(Object obj) {
        switch (this.variant) {
            case 4: {
                f1_2 playbackInfo = (f1_2) this.target;
                h1_2.d playerEventListener = (h1_2.d) obj;
                int unusedValue = d0_2.l0;
                playerEventListener.onPlayerError(playbackInfo.f);
                return;
            }
            default: {
                n4.a_2 metadata = (n4.a_2) this.target;
                ((h1_2.d) obj).onMetadata(metadata);
                return;
            }
        }
    }

    /**
     * Sends one POST and maps the outcome to a result. Connection and encoding failures while
     * writing become local 500 or 400 results. Failures after the body is sent, such as reading
     * the response, still throw IOException.
     */
    public Object d(Object obj) throws IOException {
        i3.b_2 backend = (i3.b_2) this.target;
        i3.b_2.a_2 request = (i3.b_2.a_2) obj;
        Objects.requireNonNull(backend);
        o3.a_2.e("CctTransportBackend", "Making request to: %s", request.a);
        HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
        // The connect timeout is fixed at 30000 ms (30 s), and the read timeout comes from
        // backend.g.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed here. A 301, 302 or 307 is returned with its Location so the
        // caller decides whether to retry.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        // This evaluates to "datatransport/3.1.9 android/".
        connection.setRequestProperty("User-Agent", String.format("%s/%s %s/", "datatransport", "3.1.9", "android"));
        // The body is always gzipped because it is written through GZIPOutputStream.
        // Accept-Encoding only lets the server reply gzipped, which is handled when reading.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.c;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Failures while writing the gzipped body are answered with a local 500 or 400 result.
        try (OutputStream outputStream = connection.getOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            ((r9.d) backend.a).b(request.b, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            // These are caught before the general IOException they extend, so unreachable hosts
            // map to 500 rather than 400.
            o3.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new i3.b_2.b_3(500, null, 0L);
        } catch (p9.c_2 | IOException e) {
            o3.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new i3.b_2.b_3(400, null, 0L);
        }
        // Read only after the try has closed the gzip stream, which writes the gzip trailer before
        // the request is complete.
        int responseCode = connection.getResponseCode();
        o3.a_2.e("CctTransportBackend", "Status Code: %d", responseCode);
        o3.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        o3.a_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new i3.b_2.b_3(responseCode, new URL(connection.getHeaderField("Location")), 0L);
        }
        // Any other status, including other 2xx codes, returns the code with no redirect URL and
        // 0.
        if (responseCode != 200) {
            return new i3.b_2.b_3(responseCode, null, 0L);
        }
        try (InputStream inputStream = connection.getInputStream();
                InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                        ? new GZIPInputStream(inputStream) : inputStream) {
            // The parsed body's a value fills the third field, which is 0 on every other path.
            return new i3.b_2.b_3(responseCode, null,
                    ((m) s_2.a(new BufferedReader(new InputStreamReader(responseStream)))).a);
        }
    }

    @Override
    public a4.h_2[] e() {
        l0_2 mediaFormat = (l0_2) this.target;
        // Exactly one extractor is returned: j_2 when the factory accepts the format, otherwise
        // x4.o_2.b_2.
        a4.h_2[] extractors = new a4.h_2[1];
        i_2 factory = i_2.a;
        extractors[0] = factory.b(mediaFormat) ? new j_2(factory.a(mediaFormat), mediaFormat) : new x4.o_2.b_2(mediaFormat);
        return extractors;
    }

    @Override
    public void callback(String str) {
        WindowActivity.resetWebView((WindowActivity) this.target, str);
    }

    @Override
    public void onClick(n1.g_2 dialog, n1.b_2 action) {
        CustomWebviewUtil.jsWeb.openStoreReviewPage((CustomWebviewUtil.jsWeb) this.target, dialog, action);
    }

    @Override
    public void onSuccess(Object obj) {
        com.google.firebase.perf.config.RemoteConfigManager.a((RemoteConfigManager) this.target, (Boolean) obj);
    }

    @Override
    public void transformPage(View view, float position) {
        HomeActivity.invokeTopBannerTransformLambda((HomeActivity) this.target, view, position);
    }
}
