package themes.emui.iphoneX;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ActivitySplash extends AppCompatActivity {

    private final Handler handler = new Handler();

    private void openMainActivity(){
        Intent intent = new Intent(this,ActivityMain.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Objects.requireNonNull(getSupportActionBar()).hide();

        // After 1200 ms the main screen opens, unless the splash is destroyed first. finish()
        // removes the splash, so Back from the main screen does not return here.
        handler.postDelayed(this::openMainActivity,1200);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
