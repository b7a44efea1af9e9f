/*
 * Static helpers that put network images into views. Most go through Glide: they prefix a relative
 * path with NetWorkConfig.IMAGE_URL or CARLOT_URL and return before the image arrives, and Glide
 * applies the result later on the main thread. drawableFromUrl and DownloadImageTask fetch with
 * plain java.net streams instead. DownloadImageTask passes its result through
 * getRoundedCornerBitmap before showing it. Each Glide helper catches only exceptions thrown while
 * the request is built; load failures are handled by Glide's error drawables or listeners.
 */
package com.ralsarex.utils;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.common.Logger;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class ImageUtil {
    /**
     * Blocks until the whole image is downloaded; on Android's main thread the network call
     * throws. If decodeStream cannot decode the data, the drawable wraps a null bitmap.
     */
    public static Drawable drawableFromUrl(String url) throws IOException {
        Bitmap bitmap;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream inputStream = connection.getInputStream();

        bitmap = BitmapFactory.decodeStream(inputStream);
        return new BitmapDrawable(bitmap);
    }


    /**
     * Returns a new ARGB_8888 bitmap of the same size, with corners of radius pixels in both
     * directions made transparent. The source bitmap is left unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the paint's alpha affects the result; the color itself never appears in the output.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so everything outside the rounded rectangle
        // stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts the
        // bitmap to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * url must be a path relative to CARLOT_URL. The view's background changes only when the
     * bitmap is ready; if the load fails, it is left as it was.
     */
    public static void setBackgroundImageUri(Context context, ViewGroup viewGroup, String url) {
        try {
            url = NetWorkConfig.CARLOT_URL + url;
            RequestBuilder request = Glide.with(context).asBitmap().placeholder(R.mipmap.main);
            request.load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable background = new BitmapDrawable(resource);
                    viewGroup.setBackground(background);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setCircleImageUri(Context context, ImageView imageView, String url, boolean fallback) {
        try {
            // into() returns before the load finishes, so the view becomes visible again at once,
            // showing the placeholder until Glide delivers the image.
            imageView.setVisibility(View.INVISIBLE);
            String imageUrl = NetWorkConfig.IMAGE_URL + url;
            // Bound to the calling thread's Looper, so this method must be called from a thread
            // that has one, such as the main thread.
            Handler handler = new Handler();
            RequestBuilder requestBuilder =
                    Glide.with(context)
                            .load(imageUrl)
                            .circleCrop()
                            .error(R.drawable.ic_unknown_circle)
                            .placeholder(R.drawable.ic_unknown_circle);

            // Returning true from onLoadFailed tells Glide the failure is handled, so Glide does
            // not show the error drawable itself. With fallback true, the placeholder stays. With
            // fallback false, the load is retried once, and a second failure shows
            // ic_unknown_circle.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!fallback) {
                        // load once more without the listener
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context)
                                        .load(NetWorkConfig.IMAGE_URL + url)
                                        .circleCrop()
                                        .error(R.drawable.ic_unknown_circle)
                                        .placeholder(R.drawable.ic_unknown_circle)
                                        .into(imageView);
                            }
                        });
                    }

                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the drawable on the view as usual.
                    return false;
                }
            }).into(imageView);

            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setImageUri(Context context, ImageView imageView, String url, int cornerRadius, boolean rToL) {
        try {

            if (url != null && url.indexOf("http") == 0) {
                url = url.replace("http://dev.carlot.example", "");
                url = url.replace("https://dev.carlot.example", "");
                url = url.replace("https://carlot.example", "");
                url = url.replace("http://carlot.example", "");
            }

            // A null url leaves imageView as it is.
            if (url == null) {
                RequestBuilder requestBuilder =
                        Glide.with(context)
                                .load("")
                                .error(R.mipmap.bmw);

                requestBuilder.placeholder(R.mipmap.bmw);

                return;
            }

            url = NetWorkConfig.IMAGE_URL + url;

            float density = Resources.getSystem().getDisplayMetrics().density;
            // The cast truncates. A cornerRadius of 8 gives 16 px at density 2.0, and 12 px at
            // density 1.5.
            int radiusPixels = (int) (cornerRadius * density); // corner radius in pixels

            // CenterCrop runs first, so the corners are rounded on the cropped, view-sized bitmap.
            RequestOptions options = new RequestOptions().transforms(
                    new CenterCrop(),
                    new RoundedCorners(radiusPixels)
            );

            Logger.d("CHA", "IMAGE:" + url);
            Handler handler = new Handler();
            RequestBuilder requestBuilder =
                    Glide.with(context)
                            .load(url)
                            .error(R.drawable.image_loading)
                            .placeholder(R.drawable.image_loading);

            requestBuilder.apply(options).into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads through DownloadImageTask rather than Glide, so nothing is cached. The corners are
     * rounded with a fixed 8 px radius once the download completes.
     */
    public static void setImageUri2(Context context, ImageView imageView, String url, int cornerRadius) {
        try {

            url = NetWorkConfig.CARLOT_URL + url;
            new DownloadImageTask(imageView).execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * url is loaded exactly as given, with no prefix, and is center-cropped to the view.
     */
    public static void setImageUriForTopBanner(Context context, ImageView imageView, String url, String link) {
        try {

            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            requestOptions.centerCrop();


            RequestBuilder requestBuilder =
                    Glide.with(context)
                            .load(url)
                            .error(R.drawable.image_loading)
                            .placeholder(R.drawable.image_loading);

            requestBuilder.apply(requestOptions).into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri uri(String url)     {
        try {
            return Uri.parse("https://www.bmw.com/content/dam/bmw/marketBMWCOM/bmw_com/categories/Design/swarosvki-i7/sw-00-teaser-square.jpg?imwidth=1024");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Uri.parse("");
    }

    /**
     * doInBackground runs on a worker thread and returns null on any failure. onPostExecute runs
     * on the main thread and changes the view only when a bitmap arrived.
     */
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                // The radius is 8 raw pixels, not scaled by screen density.
                bmImage.setImageBitmap(getRoundedCornerBitmap(result, 8));
            }
        }
    }

}
