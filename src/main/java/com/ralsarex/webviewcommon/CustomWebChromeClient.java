/*
 * Turns the page's JavaScript alerts and confirms into MaterialDialogs on the host Activity, and
 * shows load progress and the page title in that Activity's title bar. It also passes popup
 * windows on to a new CreateWebViewActivity and answers file-chooser requests with a camera
 * capture or an image picker. Every callback uses sourceActivity, so setSourceActivity must be
 * called before the WebView fires any event. For file choosing, the callback is kept in
 * mFilePathCallback, a permission is checked, and then an Activity is started for a result under
 * requestCodeForCapture or requestCodeForPicker. This class itself answers the callback only on
 * failure paths, and then with null.
 */
package com.ralsarex.webviewcommon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralsarex.R;
import com.ralsarex.activity.CreateWebViewActivity;
import com.ralsarex.common.Logger;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.gun0912.tedpermission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomWebChromeClient extends WebChromeClient {
    private String TAG = CustomWebChromeClient.class.getSimpleName();
    /**
     * Holds the callback of the most recent file-chooser request. Each path that cannot produce a
     * file answers it with null so the page's input is released.
     */
    public ValueCallback mFilePathCallback;
    /**
     * Target file of the latest camera capture, replaced on every capture. It stays null when the
     * temp file could not be created.
     */
    public File photoFile;
    private Activity sourceActivity;
    /**
     * Last title from onReceivedTitle, written to the Activity title once progress reaches 100. It
     * is empty until a title arrives.
     */
    private String webPageTitle = "";
    /**
     * Lets only one popup be pending at a time. It is cleared only when the popup's first
     * navigation is intercepted in onCreateWindow.
     */
    private boolean isLoading = false;

    /**
     * Request codes passed to startActivityForResult for the picker and the camera; both are
     * public fields.
     */
    public int requestCodeForPicker = 8888;
    public int requestCodeForCapture = 9999;

    /**
     * Returning true stops the WebView from showing its own alert. The dialog cannot be cancelled,
     * so the positive button is the only exit, and it calls confirm() so the page's script, which
     * waits on this result, resumes.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(sourceActivity);
        // Both cancel routes are switched off so the JsResult is always settled by a button, never
        // left pending.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        builder.content(message);

        builder.positiveText(sourceActivity.getString(R.string.message_yes));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                result.confirm();
            }
        });
        builder.theme(Theme.LIGHT);

        builder.show();

        return true;
    }

    /**
     * Positive maps to confirm() (the script sees true) and negative to cancel() (false).
     * Cancelling is disabled, so one of the two always runs.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Logger.e(TAG, "onJsConfirm url : " + url + " , message : " + message);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(sourceActivity);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.content(message);

        builder.positiveText(sourceActivity.getString(R.string.message_yes));
        builder.negativeText(sourceActivity.getString(R.string.message_cancel));

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                result.confirm();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                result.cancel();
            }
        });
        builder.theme(Theme.LIGHT);
        builder.show();

        return true;
    }

    /**
     * Only logs; the WebView's default prompt handling is kept.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.e(TAG, "onJsPrompt url : " + url + " , message : " + message);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Supplies a blank 10x10 bitmap as the poster the WebView shows before a video starts, in
     * place of its default.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    /**
     * Activity.setProgress takes a range of 0 to 10000, so the WebView's 0 to 100 is multiplied by
     * 100; 45 becomes 4500. The loading title is set on every call and replaced by webPageTitle
     * only at exactly 100.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        sourceActivity.setTitle("Page Loading......");
        sourceActivity.setProgress(newProgress * 100);

        if (newProgress == 100) {
            sourceActivity.setTitle(webPageTitle);
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only stores the title; it is shown once loading completes.
        super.onReceivedTitle(view, title);
        webPageTitle = title;
        Logger.e(TAG, "onReceivedTitle title : " + title);
    }

    @Override
    public void onCloseWindow(WebView window) {
        Logger.e(TAG, "Window trying to close");
        // A page closing its window finishes the whole host Activity.
        sourceActivity.finish();
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger.e(TAG, "[onCreateWindow] Window Create~~~!!! : " + view.getUrl() + " : " + isDialog + " : " + resultMsg.toString());
        // A second popup request while one is pending is refused by returning false.
        if (isLoading) return false;
        isLoading = true;

        // Throwaway WebView handed to the page as the new window. It is never added to a layout;
        // it only catches the popup's first navigation and forwards that URL.
        final WebView temp = new WebView(sourceActivity);
        temp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView tempView, WebResourceRequest request) {
                // 10. 로그인.
                SharedWebview.webViewWeakReference = new WeakReference<>(temp);
                // Opens the popup URL in CreateWebViewActivity with request code 10. The temp view
                // is shared through a weak reference so that reference alone does not keep it
                // alive.
                Intent intent = new Intent(sourceActivity, CreateWebViewActivity.class);
                intent.putExtra("LOAD_METHOD", 1);
                intent.putExtra("LOAD_PAGE", 0);
                intent.putExtra("CALL_URL", request.getUrl().toString());
                intent.putExtra("TITLE_ACTIVITY", "로그인");
                sourceActivity.startActivityForResult(intent, 10);
                isLoading = false;
                // isLoading is cleared here, so a popup that never navigates keeps further popups
                // blocked.
                return super.shouldOverrideUrlLoading(tempView, request);
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(temp);
        resultMsg.sendToTarget();

        return true;
    }

    /**
     * File.createTempFile adds random digits between the timestamp prefix and ".jpg", so two
     * captures in the same second do not collide. The 15-character prefix meets its minimum of
     * three. An IOException yields null.
     */
    private File getPhotoFile(String currentDateTimeString) {
        File storageDir = sourceActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            return File.createTempFile(currentDateTimeString, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback mFilePathCallback, FileChooserParams fileChooserParams) {
        // Returning true commits this client to answering the callback later, either from the
        // Activity result or with null on failure.
        this.mFilePathCallback = mFilePathCallback;

        // The branch follows the page's capture request: camera if set, image picker otherwise.
        if (fileChooserParams.isCaptureEnabled()) {
            startCapture();
        } else {
            startChoosePicutre();
        }

        return true;
    }

    /**
     * Asks for CAMERA through PermissionUtil. A denial answers the chooser with null.
     */
    private void startCapture() {
        String[] permissions = {Manifest.permission.CAMERA};

        PermissionUtil.checkPermission(sourceActivity, permissions, sourceActivity.getResources().getString(R.string.permission_msg_for_capture),
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Without an app that handles the capture intent, a toast is shown and the
                        // chooser gets null.
                        if (takePictureIntent.resolveActivity(sourceActivity.getPackageManager()) != null) {
                            String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            photoFile = getPhotoFile(currentDateTimeString);
                            // no file for the photo: the chooser is answered with nothing
                            if (photoFile == null) {
                                mFilePathCallback.onReceiveValue(null);
                                return;
                            }

                            // The camera app writes the full image into photoFile through a
                            // content URI. The authority string must match a FileProvider declared
                            // under that name, or getUriForFile throws.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(sourceActivity, "com.ralsarex.fileprovider", photoFile));
                        } else {
                            Toast.makeText(sourceActivity, "이폰에는 카메라 앱이 없습니다.", Toast.LENGTH_SHORT).show();
                            mFilePathCallback.onReceiveValue(null);
                            return;
                        }

                        // The result arrives in the Activity under requestCodeForCapture, with the
                        // image already in photoFile.
                        sourceActivity.startActivityForResult(takePictureIntent, requestCodeForCapture);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                });
    }

    private void startChoosePicutre() {
        String[] permissions;
        // From API 33 (TIRAMISU), image access needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        PermissionUtil.checkPermission(sourceActivity, permissions, sourceActivity.getResources().getString(R.string.permission_msg_for_images),
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // CATEGORY_OPENABLE limits results to content that can be opened as a
                        // stream, and the type limits them to images; the pick returns under
                        // requestCodeForPicker.
                        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        getContentIntent.setType("image/*");

                        sourceActivity.startActivityForResult(getContentIntent, requestCodeForPicker);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                });
    }

    /**
     * Must be set before the WebView uses this client; no callback checks it for null.
     */
    public void setSourceActivity(Activity activity) {
        sourceActivity = activity;
    }

    public Activity getSourceActivity() {
        return sourceActivity;
    }
}
