/*
 * Maps numeric error codes from login and download-address requests, QR-code login and file
 * opening to Android string resource ids, so callers can show a message for a code. Each method is
 * a single switch that returns the matching R.string id, and 0 for any code it does not list,
 * which callers have to check before resolving the id. Some codes share one message.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.R;

/**
 * 提示信息持有类
 *
 */
public final class MessageHolder {
    /**
     * 登录及获取下载地址接口的错误码对应的提示信息
     */
    public static int getLoginErrorMsgId(int errcode) {
        // Android resource ids are never 0, so a result of 0 means the code has no message here.
        int destId = 0;
        // Codes arrive negative while the resource names carry them without the sign, e.g. -5011
        // maps to text_fetch_download_url_error_5011.
        switch (errcode) {
            // Each case assigns and breaks, so no case falls through into the next and the order
            // of labels does not affect the result.
            case -5011:
                destId = R.string.text_fetch_download_url_error_5011;
                break;

            case -5012:
                destId = R.string.text_fetch_download_url_error_5012;
                break;

            case -5013:
                destId = R.string.text_fetch_download_url_error_5013;
                break;

            case -5021:
                destId = R.string.text_fetch_download_url_error_5021;
                break;

            case -5022:
                destId = R.string.text_fetch_download_url_error_5022;
                break;

            case -5023:
                destId = R.string.text_fetch_download_url_error_5023;
                break;

            case -5024:
                destId = R.string.text_fetch_download_url_error_5024;
                break;

            // -5014 to -5020 sit after -5024 in the switch, but each label is matched exactly, so
            // the order only affects reading.
            case -5014:
                destId = R.string.text_fetch_download_url_error_5014;
                break;

            case -5015:
                destId = R.string.text_fetch_download_url_error_5015;
                break;

            case -5016:
                destId = R.string.text_fetch_download_url_error_5016;
                break;

            case -5017:
                destId = R.string.text_fetch_download_url_error_5017;
                break;

            case -5018:
                destId = R.string.text_fetch_download_url_error_5018;
                break;

            case -5019:
                destId = R.string.text_fetch_download_url_error_5019;
                break;

            case -5020:
                destId = R.string.text_fetch_download_url_error_5020;
                break;

            case -5025:
                destId = R.string.text_fetch_download_url_error_5025;
                break;

            case -5026:
                destId = R.string.text_fetch_download_url_error_5026;
                break;
            // -5003 to -5010 follow the same one-to-one naming between code and resource.
            case -5003:
                destId = R.string.text_fetch_download_url_error_5003;
                break;
            case -5004:
                destId = R.string.text_fetch_download_url_error_5004;
                break;
            case -5005:
                destId = R.string.text_fetch_download_url_error_5005;
                break;
            case -5006:
                destId = R.string.text_fetch_download_url_error_5006;
                break;
            case -5007:
                destId = R.string.text_fetch_download_url_error_5007;
                break;
            case -5008:
                destId = R.string.text_fetch_download_url_error_5008;
                break;
            case -5009:
                destId = R.string.text_fetch_download_url_error_5009;
                break;
            case -5010:
                destId = R.string.text_fetch_download_url_error_5010;
                break;

            // Together with -5001 and -5002 below, every code from -5001 to -5030 has its own
            // resource.
            case -5027:
                destId = R.string.text_fetch_download_url_error_5027;
                break;

            case -5028:
                destId = R.string.text_fetch_download_url_error_5028;
                break;

            case -5029:
                destId = R.string.text_fetch_download_url_error_5029;
                break;

            case -5030:
                destId = R.string.text_fetch_download_url_error_5030;
                break;
            case -5001:
                destId = R.string.text_fetch_download_url_error_5001;
                break;
            case -5002:
                destId = R.string.text_fetch_download_url_error_5002;
                break;
            // -1015 has no resource of its own and resolves to the same text as -8000.
            case -1015:
                destId = R.string.text_fetch_download_url_error_8000;
                break;
            case -8000:
                destId = R.string.text_fetch_download_url_error_8000;
                break;
            case -1003:
                // -1003 keeps the numbered naming, while -1011 and -1 use resources named by words
                // rather than by code.
                destId = R.string.text_login_error_1003;
                break;
            case -1011:
                destId = R.string.text_login_error_max_client;
                break;
            case -1:
                destId = R.string.text_login_error_no_connect;
                break;
            // Any other code, including 0, positive values and codes between -5030 and -8000 not
            // listed, leaves destId at 0.
            default:
                break;
        }
        return destId;
    }

    /**
     * 扫描二维码登录的错误码对应的提示信息
     */
    public static int qrErrorMsgId(int errorcode) {
        // Same 0 fallback as getLoginErrorMsgId for codes not listed.
        int destId = 0;
        switch (errorcode) {
            // Code 1, the only positive code handled here, maps to text_qr_error_14.
            case 1:
                destId = R.string.text_qr_error_14;
                break;
            // -13 down to -6 map by number to text_qr_error_13 through text_qr_error_6.
            case -13:
                destId = R.string.text_qr_error_13;
                break;
            case -12:
                destId = R.string.text_qr_error_12;
                break;
            case -11:
                destId = R.string.text_qr_error_11;
                break;
            case -10:
                destId = R.string.text_qr_error_10;
                break;
            case -9:
                destId = R.string.text_qr_error_9;
                break;
            case -8:
                destId = R.string.text_qr_error_8;
                break;
            case -7:
                destId = R.string.text_qr_error_7;
                break;
            case -6:
                destId = R.string.text_qr_error_6;
                break;
            // -5 to -1 all resolve to the single text_qr_error_1 message, so the shown text cannot
            // tell these five codes apart.
            case -5:
                destId = R.string.text_qr_error_1;
                break;
            case -4:
                destId = R.string.text_qr_error_1;
                break;
            case -3:
                destId = R.string.text_qr_error_1;
                break;
            case -2:
                destId = R.string.text_qr_error_1;
                break;
            case -1:
                destId = R.string.text_qr_error_1;
                break;
            // 0, positive values other than 1, and codes of -14 and below return 0.
            default:
                break;
        }
        return destId;
    }
    /**
     * 打开文件返回的错误码
     * 0-38
     */
    public static int getOpenFileErrorMsgId(int errcode) {
        // Here 0 is itself a valid input code, so a returned 0 still means an unlisted code, never
        // code 0.
        int destId = 0;
        switch (errcode) {
            // Example: errcode 0 returns R.string.open_file_error_0, a non-zero id, while errcode
            // 39 or -1 returns 0.
            case 0:
                destId = R.string.open_file_error_0;
                break;
            case 1:
                destId = R.string.open_file_error_1;
                break;
            case 2:
                destId = R.string.open_file_error_2;
                break;
            case 3:
                destId = R.string.open_file_error_3;
                break;
            case 4:
                destId = R.string.open_file_error_4;
                break;
            case 5:
                destId = R.string.open_file_error_5;
                break;
            case 6:
                destId = R.string.open_file_error_6;
                break;
            case 7:
                destId = R.string.open_file_error_7;
                break;
            case 8:
                destId = R.string.open_file_error_8;
                break;
            case 9:
                destId = R.string.open_file_error_9;
                break;
            case 10:
                destId = R.string.open_file_error_10;
                break;
            case 11:
                destId = R.string.open_file_error_11;
                break;
            case 12:
                destId = R.string.open_file_error_12;
                break;
            case 13:
                destId = R.string.open_file_error_13;
                break;
            case 14:
                destId = R.string.open_file_error_14;
                break;
            case 15:
                destId = R.string.open_file_error_15;
                break;
            case 16:
                destId = R.string.open_file_error_16;
                break;
            case 17:
                destId = R.string.open_file_error_17;
                break;
            case 18:
                destId = R.string.open_file_error_18;
                break;
            case 19:
                destId = R.string.open_file_error_19;
                break;
            case 20:
                destId = R.string.open_file_error_20;
                break;
            case 21:
                destId = R.string.open_file_error_21;
                break;
            case 22:
                destId = R.string.open_file_error_22;
                break;
            case 23:
                destId = R.string.open_file_error_23;
                break;
            case 24:
                destId = R.string.open_file_error_24;
                break;
            case 25:
                destId = R.string.open_file_error_25;
                break;
            case 26:
                destId = R.string.open_file_error_26;
                break;
            case 27:
                destId = R.string.open_file_error_27;
                break;
            case 28:
                destId = R.string.open_file_error_28;
                break;
            case 29:
                destId = R.string.open_file_error_29;
                break;
            case 30:
                destId = R.string.open_file_error_30;
                break;
            case 31:
                destId = R.string.open_file_error_31;
                break;
            case 32:
                destId = R.string.open_file_error_32;
                break;
            case 33:
                destId = R.string.open_file_error_33;
                break;
            case 34:
                destId = R.string.open_file_error_34;
                break;
            case 35:
                destId = R.string.open_file_error_35;
                break;
            case 36:
                destId = R.string.open_file_error_36;
                break;
            case 37:
                destId = R.string.open_file_error_37;
                break;
            case 38:
                destId = R.string.open_file_error_38;
                break;
            // Codes outside 0 to 38 fall through with destId still 0.
            default:
                break;
        }
        return destId;
    }
}
