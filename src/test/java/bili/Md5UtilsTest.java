package bili;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilsTest {
    @Test
    public void hashesAFileAndAnswersEmptyForAMissingOne() throws Exception {
        File f = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.fileMd5(f.getPath(), false));
        assertEquals("", Md5Utils.fileMd5(new File(f.getPath() + ".gone").getPath(), false));
    }
}
