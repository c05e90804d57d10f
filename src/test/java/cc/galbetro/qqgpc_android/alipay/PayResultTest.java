package cc.galbetro.qqgpc_android.alipay;

import static org.junit.Assert.*;

import org.junit.Test;

/** The status is what stands in the braces of resultStatus, wherever that part stands. */
public class PayResultTest {

    @Test
    public void readsTheStatusPart() {
        assertEquals("9000", new PayResult("resultStatus={9000};result={out_trade_no=o1&total_amount=1.00};memo={}").getResultStatus());
        assertEquals("6001", new PayResult("resultStatus={6001};result={};memo={用户中途取消}").getResultStatus());
        assertEquals("8000", new PayResult("memo={处理中};result={};resultStatus={8000}").getResultStatus());
        assertNull(new PayResult("result={};memo={}").getResultStatus());
    }
}
