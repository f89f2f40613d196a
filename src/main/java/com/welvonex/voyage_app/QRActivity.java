/*
 * Fills an attendee form from a scanned ID-card QR code and saves the form as a phone contact.
 * onCreate binds the views and starts the scan, asking for camera permission first on Android 6
 * and later. onActivityResult splits the scanned text into six labelled lines, strips each label
 * and writes the values into the fields. Saving checks that all six fields are filled, copies them
 * into the string fields, and writes one raw contact with name, mobile, email and organization
 * rows in a single batch. The string fields carry the values across a contacts-permission request,
 * so onRequestPermissionsResult can save them once access is granted.
 */
package com.welvonex.voyage_app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class QRActivity extends Activity implements View.OnClickListener {



    TextView signup_txt;
    EditText edit_username_edit,edit_first_name_edit,edit_designation_edit,
            edit_company_name_edit,edit_city_edit,edit_mobile_edit;
    Button save_btn_qr;

    ImageView back_qrread_img;
    LinearLayout back_qrread_layout;
    Typeface typeFace;

    /**
     * city is set by a scan but is not read back from the form on save, and no contact row uses
     * it.
     */
    String name,designation,email,mobile,company,city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_reader);

        initializeGUI();

        // Below Android 6 the camera permission is granted at install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
                // Request code 2 marks this as the camera request when onRequestPermissionsResult
                // is called.
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS_CAMERA,
                        2
                );

            } else {

                scanBarcodeCustomLayout();
            }

        } else {

            scanBarcodeCustomLayout();
        }
    }

    private void initializeGUI() {

        back_qrread_layout = (LinearLayout) findViewById(R.id.back_qrread_layout);
        back_qrread_layout.setOnClickListener(this);

        back_qrread_img = (ImageView) findViewById(R.id.back_qrread_img);
        back_qrread_img.setOnClickListener(this);


        save_btn_qr = (Button) findViewById(R.id.save_btn_qr);
        save_btn_qr.setOnClickListener(this);
        // The font asset is loaded once and set on the button, the title and all six fields.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");
        save_btn_qr.setTypeface(typeFace);

        signup_txt=(TextView)findViewById(R.id.signup_txt);
        signup_txt.setTypeface(typeFace);

        // This field holds the email: a scan writes the email into it and save reads it back as
        // the email.
        edit_username_edit=(EditText)findViewById(R.id.edit_username_edit);
        edit_username_edit.setTypeface(typeFace);

        edit_first_name_edit=(EditText)findViewById(R.id.edit_first_name_edit);
        edit_first_name_edit.setTypeface(typeFace);

        edit_designation_edit=(EditText)findViewById(R.id.edit_designation_edit);
        edit_designation_edit.setTypeface(typeFace);

        edit_company_name_edit=(EditText)findViewById(R.id.edit_company_name_edit);
        edit_company_name_edit.setTypeface(typeFace);

        edit_city_edit=(EditText)findViewById(R.id.edit_city_edit);
        edit_city_edit.setTypeface(typeFace);

        edit_mobile_edit=(EditText)findViewById(R.id.edit_mobile_edit);
        edit_mobile_edit.setTypeface(typeFace);

    }


    /**
     * The calling point to get the bar code.
     * @param view
     */
    public void scanBarcode(View view) {
        // Keeps the library's default prompt and orientation lock, unlike scanBarcodeCustomLayout;
        // either way the scanned text comes back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }


    /**
     * Starts the bar code scan with a custom prompt and unlocked orientation.
     */
    public void scanBarcodeCustomLayout() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan ID Card");
        // Unlocked, the scanner screen can rotate with the device instead of staying in one
        // orientation.
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that don't come from a scan, and those are
        // passed on to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means no code was read, as when the user backs out of the scanner.
            if(scanResult.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");
                Toast.makeText(QRActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Log.d("MainActivity", "Scanned");

                String qrData=scanResult.getContents();

                String[] dataArray;

                // Card text has one field per line in the order Name, Designation, Email, Mobile,
                // Department, City, matching the text QRGenActivity encodes. split drops trailing
                // empty strings, so a final newline still gives six parts. A value that itself
                // holds a newline adds a part, and the code is then rejected.
                dataArray = qrData.split("\\n");

                // Only the line count and the line lengths are checked. The label text is not
                // compared, so any six long-enough lines are accepted and cut at the same offsets.
                if(dataArray.length == 6){

                    try {
                        // Each line is "Label: value"; strip the label prefix
                        name = dataArray[0].substring(6,dataArray[0].length());
                        // Offsets are label lengths including ": ", e.g. "Designation: " is 13
                        // characters and "Name: " is 6. A line shorter than its offset is not a card
                        // line, and the code is rejected before the form is touched.
                        designation=dataArray[1].substring(13,dataArray[1].length());
                        // The remaining offsets follow the same rule: "Email: " is 7, "Mobile: "
                        // is 8, "Department: " is 12 and "City: " is 6. For example, "City: X"
                        // gives "X", and a line exactly as long as its label gives an empty value.
                        email=dataArray[2].substring(7,dataArray[2].length());
                        mobile=dataArray[3].substring(8,dataArray[3].length());
                        company=dataArray[4].substring(12,dataArray[4].length());
                        city=dataArray[5].substring(6,dataArray[5].length());
                    } catch (StringIndexOutOfBoundsException e) {
                        Toast.makeText(QRActivity.this, "Not a valid QR ID Card of this Event", Toast.LENGTH_SHORT).show();
                        // The string fields cut before the failing line keep their new values.
                        // Save reads the form again before writing, so those values never reach a
                        // contact.
                        return;
                    }

                    // The email goes into the username field and the full name into the first-name
                    // field, the same pairing save reads back.
                    edit_username_edit.setText(email);
                    edit_first_name_edit.setText(name);
                    edit_designation_edit.setText(designation);
                    edit_company_name_edit.setText(company);
                    edit_mobile_edit.setText(mobile);
                    edit_city_edit.setText(city);

                }
                else {

                    Toast.makeText(QRActivity.this, "Not a valid QR ID Card of this Event", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == back_qrread_img || view == back_qrread_layout)
        {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);

        }else if(view == save_btn_qr){

            // EditText.length() counts characters, so a field holding only spaces passes. City
            // must be filled to pass this check even though it is not written to the contact.
            if(edit_username_edit.length() == 0 || edit_first_name_edit.length() == 0 || edit_designation_edit.length() == 0
                    || edit_company_name_edit.length() == 0
                    || edit_city_edit.length() == 0
                    || edit_mobile_edit.length() == 0
                    ){

                Toast.makeText(QRActivity.this,"Please enter data in all the fields" , Toast.LENGTH_SHORT).show();

            }else{

                // These are copied into fields before the permission check. If access must be
                // asked for, the save runs later from onRequestPermissionsResult and reads these
                // values.
                name = edit_first_name_edit.getText().toString();
                designation = edit_designation_edit.getText().toString();
                email = edit_username_edit.getText().toString();
                mobile = edit_mobile_edit.getText().toString();
                company = edit_company_name_edit.getText().toString();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_CONTACTS = {Manifest.permission.WRITE_CONTACTS};

                        // Request code 0 marks this as the contacts request in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_CONTACTS,
                                0
                        );

                    } else {
                        // The contact is built from the form as it stands, edits included.
                        WritePhoneContact(name,mobile,email,company,designation,QRActivity.this);

                    }

                } else {

                    WritePhoneContact(name,mobile,email,company,designation,QRActivity.this);
                }

            }
        }
    }




    public void WritePhoneContact(String strDisplayName, String strNumber, String strEmail,
                                  String strCompany, String strDesig, Context cntx)
    {
        // Create a list of INSERT/UPDATE/DELETE ques (ArrayList)
        ArrayList <ContentProviderOperation> cntProOper = new ArrayList <ContentProviderOperation> ();
        // Newly Inserted contact So, index will be 0
        int contactIndex = cntProOper.size();
        // Index 0 in this list is this raw contact insert, and each data row below takes its raw
        // contact ID through a back reference to that index. A null account type and name leave
        // the contact without an account.
        cntProOper.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null )
                .build());
        // Display name
        cntProOper.add(ContentProviderOperation.newInsert(android.provider.ContactsContract. Data.CONTENT_URI)
                .withValueBackReference (android.provider.ContactsContract. Data.RAW_CONTACT_ID, contactIndex)
                .withValue(android.provider.ContactsContract. Data.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, strDisplayName).build());
        // Phone number (mobile)
        cntProOper.add( ContentProviderOperation.
                newInsert(android.provider.ContactsContract. Data.CONTENT_URI)
                .withValueBackReference (android.provider.ContactsContract. Data.RAW_CONTACT_ID, contactIndex)
                .withValue( ContactsContract. Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract. CommonDataKinds.Phone.NUMBER, strNumber)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // Email
        cntProOper.add(ContentProviderOperation.newInsert
                (android.provider.ContactsContract. Data. CONTENT_URI)
                .withValueBackReference(android.provider.ContactsContract. Data.RAW_CONTACT_ID, contactIndex)
                .withValue(android.provider.ContactsContract. Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue( ContactsContract. CommonDataKinds.Email.DATA, strEmail)
                .withValue(Email.TYPE, ContactsContract. CommonDataKinds.Email.TYPE_HOME).build());
        // Organization - Title, Name
        cntProOper.add( ContentProviderOperation.newInsert
                (ContactsContract. Data.CONTENT_URI)
                .withValueBackReference (ContactsContract.Data.RAW_CONTACT_ID, contactIndex)
                .withValue( ContactsContract. Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, strCompany)
                .withValue( ContactsContract. Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.TITLE,strDesig)
                .withValue( ContactsContract. Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.TYPE, "0").build());



        // Asking the Contact provider to create a new contact
        try {
            // applyBatch applies the operations in list order, so the raw contact insert must stay
            // first. On any exception the screen stays open and says the contact was not saved.
            cntx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, cntProOper);
            // The toast and finish use this activity, while the resolver comes from cntx. Every
            // call in this class passes the activity itself as cntx.
            Toast.makeText(this, "Contact saved", Toast.LENGTH_SHORT).show();
            finish();
        } catch (RemoteException e) {
            Toast.makeText(this, "Contact not saved", Toast.LENGTH_SHORT).show();
        } catch (OperationApplicationException e) {
            Toast.makeText(this, "Contact not saved", Toast.LENGTH_SHORT).show();
        } catch ( Exception e) {
            Toast.makeText(this, "Contact not saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Code 0 follows a save attempt and reuses the string fields set in onClick. Code 2
        // follows the camera request from onCreate.
        if (requestCode == 0) {

            // An empty grantResults, which the platform gives when a request is interrupted, is
            // treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                WritePhoneContact(name,mobile,email,company,designation,QRActivity.this);

            } else {

                Toast.makeText(this, "No permission to write contacts.", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 2) {

            // If the camera is refused, no scan starts and no message is shown; the form stays
            // empty for typing in by hand.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                scanBarcodeCustomLayout();

            }


        }
    }
}
