package allavio.bvb.screenshotcapture.ActivityFolder;

import androidx.appcompat.app.AppCompatActivity;

public class WebcaptureActivity extends AppCompatActivity {
}
