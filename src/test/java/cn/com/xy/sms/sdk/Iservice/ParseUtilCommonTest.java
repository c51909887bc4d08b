/*
 * Calls ParseUtilCommon.parseMessage with a sender and a body for each bank list and checks the
 * template number and the fields it extracts. A null result is expected for an unknown sender, for
 * non-bill text, and for a missing client map.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bill templates of the three bank lists, as the SDK entry drives them. */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilCommonTest {

    /**
     * Every call gets a client map holding only a version entry, so the tests vary just the sender
     * and the body.
     */
    private static Map<String, Object> parse(String sender, String body) {
        Map<String, String> clientJar = new HashMap<String, String>();
        clientJar.put("version", "1");
        return ParseUtilCommon.parseMessage(sender, body, clientJar);
    }

    @Test
    public void parsesBillsOfEachBankList() {
        // The same senders that ParseHelperTest classifies as lists L, M and S select the template
        // family here.
        Map<String, Object> l = parse("95566",
                "【中国银行】尊敬的长城信用卡客户，您尾号1234的卡片12月账单结欠5,000.00元，最低还款额500.00元，到期还款日2027年01月25日。");
        assertEquals("01003001", l.get("title_num"));
        // Amounts are returned as the text in the message, thousands separator included.
        assertEquals("5,000.00", l.get("bank_cardbill_curmoney1"));
        Map<String, Object> m = parse("95555",
                "【招商银行】王五先生，您的招商银行经典白金信用卡12月账单人民币3,200.00元，美元0.00元，到期还款日2027年01月08日。");
        assertEquals("01003006", m.get("title_num"));
        // The owner is returned as the name alone, without the title that follows it in the
        // message.
        assertEquals("王五", m.get("bank_cardbill_owner"));
        Map<String, Object> s = parse("106980009399",
                "【海峡银行】尊敬的李四，您本期账单日为12月05日，本期应还人民币2,300.00元，到期还款日为12月25日。");
        assertEquals("01003166", s.get("title_num"));
        assertEquals("12月25日", s.get("bank_cardbill_curdate"));
        // The same sender as the card bill yields a different template for a loan reminder, even
        // with the bank tag at the end of the text.
        Map<String, Object> loan = parse("95566",
                "尊敬的张三客户，您的贷款还款日为2027年01月20日，本期还款金额为3500.00元，请于2027年01月19日前存入足额资金。【中国银行】");
        assertEquals("01011001", loan.get("title_num"));
        assertEquals("3500.00", loan.get("bank_loanbill_money"));
    }

    @Test
    public void ignoresOtherSendersAndText() {
        assertNull(parse("12345", "【中国银行】尊敬的客户，您尾号1234的卡片12月账单结欠5,000.00元。"));
        // A known sender is not enough: text that matches no bill template gives null.
        assertNull(parse("95566", "【中国银行】您的验证码是123456。"));
    }

    @Test
    public void parsesWithoutAClientMap() {
        // With a null client map, a body that parses with a map still gives null, so callers must
        // pass one.
        assertNull(ParseUtilCommon.parseMessage("95566",
                "【中国银行】尊敬的长城信用卡客户，您尾号1234的卡片12月账单结欠5,000.00元，最低还款额500.00元，到期还款日2027年01月25日。", null));
    }
}
