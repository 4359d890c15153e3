package app.extension;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The distance shown beside each station in list mode rounds up, an exact step staying as it is. */
public class MeterToTextTest {
    @Test
    public void distancesRoundUpToTheirStep() {
        assertEquals("60 متر", CommonExtensionsKt.meterToText(52));
        assertEquals("100 متر", CommonExtensionsKt.meterToText(100));
        assertEquals("200 متر", CommonExtensionsKt.meterToText(200));
        assertEquals("1.3 کیلومتر", CommonExtensionsKt.meterToText(1250));
        assertEquals("1.9 کیلومتر", CommonExtensionsKt.meterToText(1900));
        assertEquals("3 کیلومتر", CommonExtensionsKt.meterToText(2500));
    }
}
