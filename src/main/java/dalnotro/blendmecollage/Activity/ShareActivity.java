/*
 * Receives the saved file's path when started, decodes that file into the preview, and keeps the
 * path in a field so the share button builds its stream URI from the same file. Both buttons go to
 * one click handler that tells them apart by view id.
 */
package dalnotro.blendmecollage.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.io.File;

/**
 * Shows the saved collage named by the extra "finalImagePath", shares it to other apps, and
 * returns OK on Done so the editor closes too. Back returns without a result.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share);
        this.imagePath = this.getIntent().getStringExtra("finalImagePath");
        ((ImageView) this.findViewById(R.id.iv_final)).setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
        this.findViewById(R.id.btn_share).setOnClickListener(this);
        this.findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is a file URI built from the same path the preview decoded, and the
                // MIME type is always image/jpeg.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.imagePath)));
                this.startActivity(Intent.createChooser(share, "Share"));
                break;
            case R.id.btn_done:
                // The editor that opened this screen finishes itself only on RESULT_OK, as
                // SaveShareTest checks; leaving by Back keeps the default cancelled result.
                this.setResult(RESULT_OK);
                this.finish();
                break;
            default:
                break;
        }
    }
}
