/*
 * Reads resultStatus out of a semicolon-separated answer: the text between the part's first brace
 * and last brace, so resultStatus={9000} yields 9000. It stays null when no such part exists.
 */
package cc.galbetro.qqgpc_android.alipay;

/**
 * Alipay's answer string, "resultStatus={9000};result={...};memo={...}", read for its status.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
