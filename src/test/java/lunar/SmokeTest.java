package lunar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        assertEquals("OK", RuntimeEnvironment.getApplication().getString(com.quarivex.listenbuddha.R.string.common_ok));
        assertEquals("OK", RuntimeEnvironment.getApplication().getString(0x7f120126));
    }
}
