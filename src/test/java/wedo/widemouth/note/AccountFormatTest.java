package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wedo.widemouth.note.util.DecimalFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountFormatTest {

    @Test
    public void amountsInCentsShowInYuanAndFromTenThousandInWan() {
        assertEquals("￥12.34", DecimalFormatUtil.simpleAccountFormat(1234));
        assertEquals("￥1.23万", DecimalFormatUtil.simpleAccountFormat(1234500));
        assertEquals("￥12345.00", DecimalFormatUtil.accountFormat(1234500));
    }
}
