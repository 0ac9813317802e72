/*
 * Reads SIM and line data from the TelephonyManager: getOperatorType sorts the SIM operator code
 * into one of the OPERATOR_ constants, and getPhoneNumber returns the line number only when the
 * phone-number permission is granted.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

public class SimUtils {

    /**
     * Codes 1 to 5 are what getOperatorType returns; OPERATOR_NONE covers both an empty operator
     * code and a failed lookup.
     */
    public static final int OPERATOR_CMCC  = 1;     //中国移动
    public static final int OPERATOR_CUCC  = 2;     //中国联通
    public static final int OPERATOR_CTCC  = 3;     //中国电信
    public static final int OPERATOR_OTHER = 4;
    public static final int OPERATOR_NONE  = 5;

    public static int getOperatorType(Context context) {
        try {
            TelephonyManager ts = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = ts.getSimOperator();
            String imsi = simOperator;
            // A null or empty operator string returns OPERATOR_NONE before any code is compared.
            if (TextUtils.isEmpty(imsi))
                return OPERATOR_NONE;
            if (imsi.equals("46000")) //中国移动
                return OPERATOR_CMCC;
            if (imsi.equals("46002")) //中国移动
                return OPERATOR_CMCC;
            if (imsi.equals("46004")) //中国移动
                return OPERATOR_CMCC;
            if (imsi.equals("46007")) //中国移动
                return OPERATOR_CMCC;

            if (imsi.equals("46001")) //中国联通
                return OPERATOR_CUCC;
            if (imsi.equals("46006")) //中国联通
                return OPERATOR_CUCC;
            if (imsi.equals("46009")) //中国联通
                return OPERATOR_CUCC;

            if (imsi.equals("46003")) //中国电信
                return OPERATOR_CTCC;
            if (imsi.equals("46005")) //中国电信
                return OPERATOR_CTCC;
            if (imsi.equals("46011")) //中国电信
                return OPERATOR_CTCC;

            // Matching is by exact string equality, so any nonempty code equal to none of the
            // strings above, even one sharing a prefix with them, returns OPERATOR_OTHER.
            return OPERATOR_OTHER;

        } catch (Exception e) {
            // A null context or TelephonyManager lands here; the exception is reported to
            // BugReporter under its own key and treated as no operator.
            e.printStackTrace();
            BugReporter.report(SimUtils.class, "exp_ICliUtils_getSimOperators", String.valueOf(e.getMessage()), e);
            return OPERATOR_NONE;
        }
    }

    public static String getPhoneNumber(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The TelephonyManager is fetched before the permission check; without READ_PHONE_NUMBERS
        // the result is an empty string, while with it the platform value is returned unchanged
        // and may itself be null or empty.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return manager.getLine1Number();
    }

}
