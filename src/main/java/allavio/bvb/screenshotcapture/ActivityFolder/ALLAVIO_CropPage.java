package allavio.bvb.screenshotcapture.ActivityFolder;

import androidx.appcompat.app.AppCompatActivity;

public class ALLAVIO_CropPage extends AppCompatActivity {
}
