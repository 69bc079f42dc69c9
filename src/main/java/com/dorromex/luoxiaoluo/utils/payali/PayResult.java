package com.dorromex.luoxiaoluo.utils.payali;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}", split
 * into its parts. resultStatus "9000" is paid, "8000" still being confirmed, "4000" failed, "6001"
 * cancelled by the user. A part that is missing reads as null.
 */
public class PayResult {
    private static final Pattern PART =
            Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        Matcher m = PART.matcher(rawResult.trim());
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
