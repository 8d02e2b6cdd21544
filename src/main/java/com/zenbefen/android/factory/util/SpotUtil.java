/*
 * Static helpers for spot and list screens: they load remote pictures into ImageViews with a
 * placeholder and a target size, and add inflated video, picture and audio rows to LinearLayouts.
 * They also convert between comma-joined strings and lists, and format second timestamps. The
 * image paths share one flow: a null item, an empty URL or a destroyed Activity gets only the
 * placeholder. Otherwise a map of URL, placeholder, source size and target size goes to
 * ImageLoaderUtil.loadingImg. getUrl builds request URLs by appending app credentials and device
 * details read from global configuration.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotAudioPlayBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SpotUtil {


    /**
     * Loads one picture at the caller's exact width and height; a default_pic of 0 falls back to
     * ImageLoaderUtil.loading_50. Sizes travel as "w,h" strings, e.g. an 800x600 source shown at
     * 400x300 gives ORIGINAL_WIDTH_HEIGHT "800,600" and WIDTH_HEIGHT "400,300".
     */
    public static void loadImage(Context mContext, ImageData imagesData, ImageView imageView, int width, int height, int default_pic) {
        default_pic = default_pic == 0 ? ImageLoaderUtil.loading_50 : default_pic;

        // isActivityDead returns true once the activity is finishing or destroyed. In that case,
        // and when there is no data, only the placeholder is set and no load is started.
        if (imagesData == null || isActivityDead(mContext)) {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
        } else {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, imageView, default_pic);
            } else {

                HashMap<String, Object> map = new HashMap<>();

                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);

                int pic_w = 0;
                if (!TextUtils.isEmpty(imagesData.getWidth() + "")) {
                    pic_w = imagesData.getWidth();
                }

                int pic_h = 0;
                if (!TextUtils.isEmpty(imagesData.getHeight() + "")) {
                    pic_h = imagesData.getHeight();
                }


                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + "," + pic_h);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);

                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        }
    }

    /**
     * Like loadImage, but derives the view size from the picture and max_width and applies it as
     * LinearLayout params with a 10dp bottom margin, so the view is sized for a LinearLayout
     * parent.
     */
    public static void loadImageWithScale(Context mContext, ImageData imagesData, ImageView imageView, int max_width, int default_pic) {

        default_pic = default_pic == 0 ? ImageLoaderUtil.loading_50 : default_pic;


        if (imagesData == null || isActivityDead(mContext)) {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
        } else {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, imageView, default_pic);
            } else {

                HashMap<String, Object> map = new HashMap<>();

                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());


                int pic_w = 0;
                if (!TextUtils.isEmpty(imagesData.getWidth() + "")) {
                    pic_w = imagesData.getWidth();
                }

                int pic_h = 0;
                if (!TextUtils.isEmpty(imagesData.getHeight() + "")) {
                    pic_h = imagesData.getHeight();
                }


                // A source wider than max_width is scaled down keeping its aspect, e.g. max 600
                // and source 1200x800 give 600x400. A known width within max keeps the source
                // size, e.g. 400x300. A missing height uses half the width, so 1200x0 gives
                // 600x300 and 400x0 gives 400x200. A missing width gives max_width by half of it.
                int real_width;
                int real_height;
                if (max_width < pic_w) { // 标准图宽过大
                    real_width = max_width;
                    if (pic_h > 0) {
                        real_height = max_width * pic_h / pic_w;
                    } else {
                        real_height = max_width / 2;
                    }

                } else {
                    if (pic_w > 0) {
                        real_width = pic_w;

                        if (pic_h > 0) {
                            real_height = pic_h;
                        } else {
                            real_height = pic_w / 2;
                        }
                    } else {
                        real_width = max_width;
                        real_height = max_width / 2;
                    }
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(real_width, real_height);
                params.setMargins(0, 0, 0, Util.toDip(10));
                params.gravity = Gravity.LEFT;
                imageView.setLayoutParams(params);
                // FIT_CENTER keeps the whole picture visible when the decoded bitmap's ratio
                // differs from the computed box.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + "," + pic_h);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, real_width + "," + real_height);

                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        }
    }

    /**
     * 内容是否已经死亡。
     *
     * @param mContext
     * @return boolean
     */
    @SuppressLint("NewApi")
    private static boolean isActivityDead(Context mContext) {
        boolean isFinishing = false;
        // Non-Activity contexts always count as alive.
        if (mContext instanceof Activity) {
            // Activity.isDestroyed exists only from API 17, so older versions fall back to
            // isFinishing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                isFinishing = ((Activity) mContext).isFinishing();
            else
                isFinishing = ((Activity) mContext).isDestroyed();
        }
        return isFinishing;
    }

    /**
     * List转换为String
     *
     * @param stringList List collection
     * @return String
     */
    public static String listToString(List<String> stringList) {
        // Joins with commas and no escaping, so an element containing a comma can't be split back
        // apart; null input gives null, an empty list gives "", and a null element is written as
        // "null".
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }


    /**
     * String转换为LIst
     *
     * @param str String(以逗号隔开)
     * @return List
     */

    public static List<String> stringToList(String str) {

        // Null or "" gives null rather than an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        // String.split drops trailing empty parts but keeps inner ones, so "a,,b," yields ["a",
        // "", "b"].
        String[] parts = str.split(",");
        for (int i = 0, l = parts.length; i < l; i++) {
            list.add(parts[i]);
        }
        return list;
    }

    @SuppressLint("SimpleDateFormat") // 秒级时间戳转换为日期时间
    public static String getStrTime(String cc_time) {
        String re_StrTime = "";
        // Appending "000" turns seconds into milliseconds as text, e.g. "1500000000" becomes
        // 1500000000000; input that is not a number makes Long.valueOf throw NumberFormatException
        // to the caller.
        Long lcc_time = Long.valueOf(cc_time + "000");

        // A zero timestamp ("0" becomes 0) yields an empty string instead of the epoch date.
        if (lcc_time == 0) {
            return "";
        }


        SimpleDateFormat sdf = null;
        try {
            // The pattern has no seconds and is rendered in the device's default time zone;
            // Locale.CHINA only affects the symbols.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            re_StrTime = sdf.format(new Date(lcc_time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_StrTime;
    }

    /**
     * Inflates a video row, makes its container and play icon visible, and loads the thumbnail at
     * w x h. It appends the row to videoParentLl with the same w x h size and a 10dp bottom
     * margin, then shows the parent. video_imageDate must be non-null, since its URL is read
     * directly.
     */
    public static void addVideoToView(Context mContext, int w, int h, ImageData video_imageDate, LinearLayout videoParentLl) {

        View videoLayout = LayoutInflater.from(mContext).inflate(R.layout.spot_video_new_layout, null);
        videoLayout.findViewById(R.id.spot_list_v_layout).setVisibility(View.VISIBLE);
        ImageView mVideoImg = (ImageView) videoLayout.findViewById(R.id.spot_list_vimg);
        ImageView mVideoPlayImg = (ImageView) videoLayout.findViewById(R.id.spot_list_vimg_play);
        mVideoPlayImg.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadingImg(mContext, video_imageDate.getUrl(), mVideoImg, w, h);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.setMargins(0, 0, 0, Util.toDip(10));
        videoLayout.setLayoutParams(params);

        videoParentLl.addView(videoLayout);
        Util.setVisibility(videoParentLl, View.VISIBLE);
    }


    /**
     * 添加图片到layout中
     *
     * @param width   视图宽
     * @param height  视图高
     * @param preview 是否支持点击放大
     */

    public static void addImagesToView(final String sign, final Context mContext, final ArrayList<String> picsUrlList, ArrayList<ImageData> picList, LinearLayout imagesLayout, float width, float height, boolean preview) {

        // One LayoutParams instance is shared by every ImageView added in the loop, so all
        // pictures get the same box and margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
        params.setMargins(0, 0, 0, Util.toDip(10));

        // One ImageView per URL; picList is read by the same index, so it is expected to line up
        // with picsUrlList.
        for (int p = 0; p < picsUrlList.size(); p++) {
            ImageView imageView = new ImageView(mContext);
            // The load width starts from the view width for each picture.
            float w = width;
            imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
            imageView.setLayoutParams(params);

            // Without picList the views keep only the grey background and nothing is loaded.
            if (picList != null && picList.size() > 0) {
                if (picList.get(p) != null) {
                    float pic_width = picList.get(p).getWidth();
                    float pic_height = picList.get(p).getHeight();

                    // For tall pictures the load width keeps the aspect at the view height, e.g.
                    // source 300x900 with view height 600 gives w = 300 * 600 / 900 = 200.
                    if (pic_height > 0 && pic_height > pic_width) { // 长图
                        if (pic_height < height) {
                            w = pic_width * (height / pic_height);
                        } else {
                            w = pic_width * (height / pic_height);
                        }

                    } else if (pic_width > 0 && pic_width >= pic_height) {
                        // For wide or square pictures the width is first capped at the view width,
                        // then the height, e.g. 1200x800 in a 600x300 view becomes 600x400, then w
                        // = 600 * 300 / 400 = 450.
                        if (pic_width > width) {
                            pic_height = pic_height * (width / pic_width);
                            pic_width = width;
                        }

                        if (pic_height > height) {
                            w = pic_width * (height / pic_height);
                        }
                    }
                }

                // The height passed is always the view height; only w varies, and non-positive
                // sizes leave w at the view width.
                loadImage(mContext, picList.get(p), imageView, (int) w, (int) height, R.drawable.default_logo_50);

            }

            // Copy of the loop index for the click listener, which needs an effectively final
            // value.
            final int pos = p;

            if (preview) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets every URL plus the tapped index, so it can page through
                        // the whole set starting at that picture.
                        String[] pics = new String[picsUrlList.size()];
                        picsUrlList.toArray(pics);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("urls", pics);
                        bundle.putInt("position", pos);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                    }
                });
            }

            imagesLayout.addView(imageView);
        }
        imagesLayout.setVisibility(View.VISIBLE);
    }

    public static ImageView addAudioToView(Context mContext, ImageData audio_imageDate, SpotAudioPlayBean audioBean, LinearLayout audioParentLayout) {
        View audioView = LayoutInflater.from(mContext).inflate(R.layout.spot_audio_layout, null);
        RelativeLayout audioLayout = (RelativeLayout) audioView.findViewById(R.id.spot_audio_layout);
        ImageView audioImg = (ImageView) audioView.findViewById(R.id.spot_audio_btn);
        TextView audioTime = (TextView) audioView.findViewById(R.id.spot_audio_time);

        // Duration is text in seconds, possibly fractional, rounded to whole seconds, e.g. "12.6"
        // gives 13. Zero and unparseable text clear the label, while an empty duration leaves the
        // layout's own text.
        if (!TextUtils.isEmpty(audio_imageDate.getDuration())) {
            try {
                long seconds = Math.round(Double.parseDouble(audio_imageDate.getDuration()));
                if (seconds == 0) {
                    audioTime.setText("");
                } else {
                    audioTime.setText(DataConvertUtil.getAudioTime(seconds));
                }
            } catch (Exception e) {
                e.printStackTrace();
                audioTime.setText("");
            }
        }

        // The audio bar is fixed at 120x30dp regardless of duration.
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(Util.toDip(120), Util.toDip(30));
        audioLayout.setLayoutParams(pm);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, Util.toDip(10));
        audioView.setLayoutParams(lp);
        audioParentLayout.addView(audioView);
        audioParentLayout.setVisibility(View.VISIBLE);
        // The play button is returned so the caller can attach the playback handler.
        return audioImg;
    }

    public static String getUrl(Context mContext, String url) {
        StringBuilder urlsb = new StringBuilder();
        urlsb.append(url);
        if (TextUtils.isEmpty(urlsb.toString())) {
            return "";
        }
        if (!(urlsb.toString().contains("appid=") || urlsb.toString().contains("appkey="))) {
            if (urlsb.toString().contains("?")) {
                if (urlsb.toString().endsWith("?")) {
                    urlsb.append("appid=" + ConfigureUtils.baseset_map.get("android_appid"));
                    urlsb.append("&" + "appkey=" + ConfigureUtils.baseset_map.get("android_appkey"));
                } else {
                    urlsb.append("&appid=" + ConfigureUtils.baseset_map.get("android_appid"));
                    urlsb.append("&" + "appkey=" + ConfigureUtils.baseset_map.get("android_appkey"));

                }

            } else {
                urlsb.append("?appid=" + ConfigureUtils.baseset_map.get("android_appid"));
                urlsb.append("&" + "appkey=" + ConfigureUtils.baseset_map.get("android_appkey"));
            }
        }

        // The remaining parameters always start with "&", relying on the query having been opened
        // above or by the caller.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            urlsb.append("&access_token=" + Variable.SETTING_USER_TOKEN);
        }
        if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
            urlsb.append("&client_id_android=" + Variable.GETUI_INSTALLATIONID);
        }
        if (Variable.APISECRET) {
            urlsb.append(ConfigureUtils.get_HG_Secret());
        }
        urlsb.append("&device_token=" + Util.getDeviceToken(mContext));
        urlsb.append("&_member_id=" + Variable.SETTING_USER_ID)
                .append("&version=" + Variable.APP_VERSION_NAME)
                .append("&app_version=" + Variable.APP_VERSION_NAME)
                .append("&app_version=" + Util.getVersionName(BaseApplication.getInstance()))
                .append("&package_name=" + BaseApplication.getInstance().getPackageName())
                .append("&system_version=" + Build.VERSION.RELEASE)
                .append("&phone_models=" + Build.MODEL);
        // Strips every space, including ones from the model name or version strings, e.g. model
        // "Pixel 7" is sent as "Pixel7".
        return urlsb.toString().replace(" ", "");
    }


}
