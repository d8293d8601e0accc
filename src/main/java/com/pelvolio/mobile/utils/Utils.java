/*
 * Static helpers used across the app: view tweaks, price and weight formatting from integer
 * amounts held as strings, byte and hex conversions with an XOR checksum, a day-by-day date range,
 * and device queries. The only shared state is the stored search-history preference, which
 * deleteHistory clears. compressPhoto runs asynchronously and drives the global TProgress
 * indicator.
 */
package com.pelvolio.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.I;
import com.pelvolio.mobile.client.TProgress;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import wrishband.rio.core.U;

/**
 * <b> 一些工具类 </b>
 */
public class Utils {
    /**
     * 搜索历史
     */
    private final static String HISTORY_KEYWORD = "history_keyword";

    public final static int MAX_COUNT = 10;

    /**
     * <b> 设置某个view的显示状态 </b>
     */
    public static void setViewState(View view, boolean flag) {
        view.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 生成 indicatoricon的图标
     */
    public static void setIndicatorIcon(RadioGroup advert_radio, int iconCount, Context context) {
        // A zero count returns before the group is cleared, so any indicator buttons already in it
        // stay as they were.
        if (iconCount == 0) return;
        advert_radio.removeAllViewsInLayout();
        RadioButton rb;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts a 12 by 8 dp size to pixels, and the added 0.5 rounds to the nearest pixel. At
        // density 1.5 this gives 18 by 12 px.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((int) (12 * scale + 0.5f), (int) (8 * scale + 0.5f));
        if (iconCount == 1 && advert_radio != null) {
            advert_radio.setVisibility(View.INVISIBLE);
        } else {
            advert_radio.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < iconCount; i++) {
            rb = new RadioButton(context);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(mLayoutParams);
            rb.setButtonDrawable(R.drawable.btn_adv_radio_item);
            // Each button's id equals its position, 0 to iconCount minus 1, which is why check(0)
            // below selects the first one. The buttons are not clickable, so they only display the
            // position.
            rb.setId(i);
            rb.setClickable(false);
            advert_radio.addView(rb);
        }
        advert_radio.check(0);
    }

    public static void setTextViewStrike(TextView textView) {
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static <T> boolean notNullWithListSize(List<T> list) {
        return U.notNull(list) && list.size() > 0;
    }

    public static boolean notNull(Object obj) {
        return U.notNull(obj);
    }

    public static boolean notNull(String obj) {
        return U.notNull(obj);
    }

    public static void deleteHistory() {
        // Clears history by overwriting the stored value with an empty string rather than removing
        // the key.
        I.setPreference(HISTORY_KEYWORD, "");
    }

    public static String toDecimalFormat(float number) {
        // The pattern always prints one decimal and no leading zero, so 3.14f gives 3.1 and 0.5f
        // gives .5. The default locale sets the separator.
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(number);
    }

    /**
     * 获取应用版本号
     */
    public static String getApplicationVersion(Context context) {
        String versionName;
        try {
            versionName = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.getMessage());
            versionName = "";
        }
        return versionName;
    }

    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过sim卡名称判断运营商
     *
     * @param context
     * @return
     */
    public static String getProvidersName(Context context) {
        // Stays null unless a known prefix matches, so callers get null both without a SIM and for
        // any other operator.
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        System.out.println(IMSI);
        // 没有SIM卡时IMSI为空
        if (IMSI == null) {
            return ProvidersName;
        }
        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }

    /**
     * 获取格式化的价格显示
     *
     * @param context
     * @param price
     * @return
     */

    public static String getPriceFormat(Context context, String price) {
        // Fills the price_format resource with the yuan value from getFormatPrice, so the price
        // passed in is in cents.
        return String.format(context.getString(R.string.price_format), getFormatPrice(price));
    }

    /**
     * 将分化为元
     *
     * @param price
     * @return
     */
    public static String getFormatPrice(String price) {
        String s;
        try {

            // Divides cents by 100 to get yuan with two decimals. Locale.US fixes the separator as
            // a dot, which the trailing-zero checks below rely on. Null or non-numeric input falls
            // to the catch and returns 0.
            s = String.format(Locale.US, "%.2f", Double.valueOf(Float.valueOf(price) / 100.0));
            // Trims trailing zeros: 1250 becomes 12.50 and then 12.5, 1200 becomes 12.00, 12.0 and
            // then 12, while 1205 stays 12.05.
            if ("0".equals(s.substring(s.length() - 1))) {
                s = s.substring(0, s.length() - 1);
                //去除小数部分
                if ("0".equals(s.substring(s.length() - 1))) {
                    // A second trailing zero means the fraction was 00, so everything from the dot
                    // on is cut.
                    s = s.substring(0, s.indexOf("."));
                }
            }
        } catch (Exception e) {
            s = "0";
        }
        return s;
    }

    /**
     * 获取重量
     *
     * @param weight
     * @return
     */
    public static String getFormatWeight(String weight) {
        String temp = "";

        try {
            // Whole-number division by 1000 truncates, so 2500 gives 2. Null, decimal or other
            // non-integer input leaves the empty string.
            temp = String.valueOf(Long.valueOf(weight) / 1000);
        } catch (Exception e) {

        }
        return temp;
    }

    /**
     * 获取重量，一位的浮点数
     *
     * @param weight
     * @return
     */
    public static String getFormatWeightFloat(String weight) {
        String temp = "";
        try {
            // The same division in floating point, kept to one decimal, so 2500 gives 2.5. The
            // input must still parse as a long, and the default locale sets the separator.
            temp = String.format("%.1f", Float.valueOf(Long.valueOf(weight) / 1000f));
        } catch (Exception e) {

        }
        return temp;
    }

    /**
     * 获取输入的重量
     *
     * @param context
     * @param price
     * @return
     */

    public static String getFormatWeight(Context context, String price) {
        return getFormatWeight(price) + "KG";
    }

    /**
     * 获取两个日期间的日期列表
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static ArrayList<Date> getDatesBetweenTwoDate(Date beginDate, Date endDate) {

        // Returns beginDate, then each one-day step after it that is strictly before endDate, then
        // endDate. From day 1 to day 3 at the same time of day, this gives days 1, 2 and 3. Equal
        // dates give the same date twice, and an earlier endDate gives just beginDate then
        // endDate.
        ArrayList<Date> lDate = new ArrayList<Date>();
        lDate.add(beginDate);// 把开始时间加入集合
        Calendar cal = Calendar.getInstance();
        // 使用给定的 Date 设置此 Calendar 的时间
        cal.setTime(beginDate);
        boolean bContinue = true;
        while (bContinue) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // 测试此日期是否在指定日期之后
            if (endDate.after(cal.getTime())) {
                lDate.add(cal.getTime());
            } else {
                break;
            }
        }
        lDate.add(endDate);// 把结束时间加入集合
        return lDate;
    }

    /**
     * 把value转十进制
     *
     * @param data
     * @return
     */
    public static String toDecimal(byte data) {
        return String.valueOf(toDecimalInt(data));
    }

    public static int toDecimalInt(byte data) {
        int i = 0;
        try {
            // The %02X form reads the byte as unsigned, so the result is 0 to 255: (byte) -1
            // formats as FF and parses to 255.
            i = Integer.parseInt(String.format("%02X", data), 16);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("lsw", e.getMessage());
        }
        return i;
    }

    public static String toHexString(final byte[] data) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte byteChar : data) {
            // Two uppercase hex digits per byte with no separator, so bytes 0x0A and 0xFF give
            // 0AFF, and an empty array gives an empty string.
            stringBuffer.append(String.format("%02X", byteChar));
        }
        return stringBuffer.toString();
    }

    public static String toDecimalString(byte[] data) {
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Each byte is written as its unsigned value followed by a space, so 10 and -1 give
            // "10 255 ", with a trailing space.
            hexValue.append(toDecimalInt(data[i]));
            hexValue.append(" ");
        }
        return hexValue.toString();
    }

    public static String toHexStr(int data) {
        return Integer.toHexString(data);
    }

    public static String toDecimalismString(String str) {
        // Parses str as base 16 and prints it in base 10, so ff gives 255. A value outside int
        // range, such as ffffffff, or a non-hex character throws NumberFormatException.
        return Integer.valueOf(str, 16).toString();
    }

    /**
     * 获取日期格式化
     *
     * @param i
     * @return
     */
    public static String getNumberFormat(byte i) {
        return String.format("%02d", (int) i);
    }

    /**
     * 获取日期格式化
     *
     * @param year
     * @return
     */
    public static String getYearFormat(byte year) {
        // Prepends 20 to the signed byte value with no padding, so only two-digit values give a
        // four-digit year.
        return "20" + (int) year;
    }

    /**
     * 计算异或校验码
     *
     * @param a
     * @return
     */
    public static int findLost(int[] a) {
        int result = 0;
        for (int i = 0; i < a.length; i++) {
            // Running XOR over all values: an empty array gives 0, and 1, 2 gives 3. The result is
            // logged with Log.e on every call, outside the debug check in LogUtils.
            result = result ^ a[i];
        }
        Log.e("lsw", "chk = " + result);
        return result;
    }

    /**
     * 压缩图片
     *
     * @param context
     */
    public static void compressPhoto(Context context, File file) {
        // The global progress indicator is shown before compression and hidden in both onSuccess
        // and onError. The compressed file is not handed back to the caller.
        TProgress.show();
        Luban.compress(context, file)
                .putGear(Luban.THIRD_GEAR)

                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用

                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.d("APP", "压缩成功");
                        TProgress.hide();
                        if (U.notNull(compressFile)) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩失败后调用，返回异常信息
                        Log.d("APP", "压缩失败");
                        TProgress.hide();
                    }
                });
    }

    /**
     * gps是否开启
     *
     * @param context
     * @return
     */
    public static final boolean isGpsEnable(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is enabled, so network-only location
        // also counts as on.
        return gps || network;
    }
}
