package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    @Test
    public void debug() throws Exception {
        File st = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        st.mkdirs();
        Files.write(new File(st, "a.png").toPath(), Files.readAllBytes(new File("/tmp/h4/statuses/sunset.png").toPath()));
        Files.write(new File(st, "b.mp4").toPath(), new byte[]{1, 2, 3});
        List<StatusInfo> l = DataManager.Companion.getInstance().loadSaveStatus();
        for (StatusInfo s : l) System.out.println("ST " + s.getFileName() + " " + s.getPath());
    }
}
