/*
 * Shows the stored user profile as labelled vertical text and as a QR code holding the same
 * details. onCreate reads the profile from the database before getID, which needs it to fill the
 * labels. A background thread then builds the six-line card text and posts the encoding to the
 * main thread. There encodeAsBitmap turns the text into a black and white bitmap for the image
 * view.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.utility.VerticalTextView;

public class QRGenActivity extends Activity implements View.OnClickListener{

    private DBHelper welvonexDB;
    private SQLiteDatabase db;
    private UserProfile userData;
    Typeface typeFace;
    String QRcode;

    ImageView qrCodeImageview,back_qrgen_img;
    LinearLayout back_qrgen_layout;

    VerticalTextView scan_id_txt,name,designation,company,city,email,mobile;


    /**
     * Side length in pixels of the requested QR matrix, and also the row stride that
     * encodeAsBitmap passes to setPixels.
     */
    public static final int WIDTH=500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrgen);


        welvonexDB = new DBHelper(this);
        db = welvonexDB.getReadableDatabase();
        // Must be read before getID, which builds every label's text from it.
        userData = welvonexDB.getUserProfile();

        getID();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {



                // The labels and line order must match the offsets QRActivity strips when it reads
                // a card. A value containing a newline would add a line and make the scanner
                // reject the code. The name is first and last name joined by one space.
                QRcode = "Name: " + userData.getFirst_name() +" "+ userData.getLast_name()+"\nDesignation: "+userData.getDesignation()+
                        "\nEmail: "+userData.getEmail()+"\nMobile: "+userData.getAttendee_mobile()
                        +"\nDepartment: "+userData.getCompany_name()+"\nCity: "+userData.getCity();

                try {
                    // wait needs the monitor of this Runnable, so it sits in a synchronized block.
                    // It pauses the thread for up to 100 ms before the encoding is posted.
                    synchronized (this) {
                        wait(100);
                        // Render the QR code on the main thread
                        runOnUiThread(new Runnable() {
                            public void run() {

                                try {
                                    Bitmap bitmap = encodeAsBitmap(QRcode);
                                    // If encodeAsBitmap returns null, setImageBitmap gets null and
                                    // the view stays blank.
                                    qrCodeImageview.setImageBitmap(bitmap);

                                } catch (WriterException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start(); // Build the QR code text in the background




    }

    private void getID() {

        back_qrgen_layout = (LinearLayout) findViewById(R.id.back_qrgen_layout);
        back_qrgen_layout.setOnClickListener(this);
        back_qrgen_img = (ImageView) findViewById(R.id.back_qrgen_img);
        back_qrgen_img.setOnClickListener(this);

        qrCodeImageview = (ImageView) findViewById(R.id.img_qr_code_image);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");

        scan_id_txt=(VerticalTextView)findViewById(R.id.scan_id_txt);
        scan_id_txt.setTypeface(typeFace);

        name=(VerticalTextView)findViewById(R.id.name);
        name.setTypeface(typeFace);
        name.setText("Name: " + userData.getFirst_name() +" "+ userData.getLast_name());



        designation=(VerticalTextView)findViewById(R.id.designation);
        designation.setTypeface(typeFace);
        designation.setText("Designation: "+userData.getDesignation());

        company=(VerticalTextView)findViewById(R.id.company);
        company.setTypeface(typeFace);
        company.setText("Department: "+userData.getCompany_name());

        city=(VerticalTextView)findViewById(R.id.city);
        city.setTypeface(typeFace);
        city.setText("City: "+userData.getCity());

        email=(VerticalTextView)findViewById(R.id.email);
        email.setTypeface(typeFace);
        email.setText("Email: "+userData.getEmail());

        mobile=(VerticalTextView)findViewById(R.id.mobile);
        mobile.setTypeface(typeFace);
        mobile.setText("Mobile: "+userData.getAttendee_mobile());

    }

    Bitmap encodeAsBitmap(String str) throws WriterException {

        Bitmap bitmap = null;

        BitMatrix result;
        try {
            // Null hints keep the writer's defaults for error correction and margin.
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, WIDTH, WIDTH, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return bitmap;
        }

        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row: module (x, y) lands at y*w + x, so with w = 500 the
            // point x=3, y=2 is index 1003. Set modules become black and the rest white.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // setPixels reads rows WIDTH apart, which lines up with the pixels array only while w
        // equals WIDTH.
        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, w, h);


        return bitmap;
    }

    @Override
    public void onClick(View view) {
        if(view == back_qrgen_layout || view == back_qrgen_img){
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
    }


}
