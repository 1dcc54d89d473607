/*
 * Gates the app's launch. It checks that a required companion package is installed, recent enough
 * and signed with an expected key, and that a stored SDK activation flag is set. Then, unless the
 * license check passes, it walks a chain of device checks that each end in an error dialog or in
 * starting the next activity. onCreate drives all of it, while the other methods build dialogs or
 * compute the signing-key fingerprint that onCreate compares. Dialogs kept in the dialog field are
 * dismissed in onDestroy.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.licensing.common.LicenseCheck;
import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PreferenceStore;
import com.dorvaza.mdm.utils.AdminReceiver;
import com.dorvaza.mdm.utils.AppActions;
import com.dorvaza.mdm.utils.DeviceOwnerChecker;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.EmptyStackException;

public class StartupActivity extends BaseActivity{
	/**
	 * Holds the last dialog built by showKeyDialog or by the error branches of onCreate so
	 * onDestroy can dismiss it; the setup and run-app dialogs are not stored here.
	 */
	private AlertDialog dialog;
	private PreferenceStore prefs;
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity window, and nulling
        // drops the reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
	
	/**
	 * Detects the enterprise device API by reflection: it loads the manager class, calls its
	 * static create(Context, Handler) with a null handler, then asks for the SDK version. A
	 * non-null version gives true; a missing class or method, or any failure in the calls, lands
	 * in the catch and yields false.
	 */
	public boolean isEnterpriseDevice()  {
        try  {
            Class c = getClassLoader().loadClass("android.app.enterprise.EnterpriseDeviceManager");
            
            Method create = c.getMethod("create",new Class[] {Context.class, Handler.class });
            // create is static, so the receiver passed to invoke is null.
            Object enterpriseDeviceManager = create.invoke(null,new Object[] { this, null});
            
            Method method=c.getMethod("getEnterpriseSdkVer");
            Object jobj=null;
            if(method!=null)
                jobj = method.invoke(enterpriseDeviceManager, new Object[] {});
            if(jobj != null)
            	return true;
            else
            	return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Shown when the admin receiver isn't active yet. It can't be dismissed except through its
	 * button, which starts GetAdminActivity and finishes this one. The link in the layout opens a
	 * help page, and a failure to start a viewer is only logged.
	 */
	public void showKeyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        View layout = getLayoutInflater().inflate(R.layout.dialog_startup, null);
        final EditText editText = (EditText) layout.findViewById(R.id.own_key_ed);
        
        TextView create_key = (TextView)layout.findViewById(R.id.how_to_create_key_tv);
        create_key.setClickable(true);
        create_key.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        create_key.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plugin-help.example/get_key"));
    				startActivity(intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
               
        builder.setView(layout);
        builder.setTitle(getString(R.string.startup_title));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.active_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            	startActivity(new Intent(StartupActivity.this, GetAdminActivity.class));
                finish();
            }
        });
    
        // Stored in the field so onDestroy can dismiss it.
        dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * Checks run in a fixed order, and each failing one returns after showing a dialog, so later
	 * checks run only once earlier ones pass. An unexpected exception inside the companion-package
	 * block is logged and skipped, and control falls through to the license check.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        prefs = PreferenceStore.getInstance(this);
        // Keeps the screen on while this activity and its dialogs are showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try{
        	// Without the companion package nothing else can proceed, so the activity closes with
        	// no message.
        	boolean b = SuperLockState.isAppInstalled(this, "com.kunkunsoft.packagedisabler");
        	if(!b){
        		finish();
        		return;
        	}
        	
        	// A version code of 49 or lower counts as too old: 49 shows the install prompt, while
        	// 50 passes on.
        	if(b && getPackageManager().getPackageInfo("com.kunkunsoft.packagedisabler",0).versionCode <= 49){
        		showSetupDialog(1);
        		return;
        	}
        	
        	try {
        		// The fingerprint from getSignatureHash is compared case-insensitively against a
        		// fixed colon-separated value. A null hash, a mismatch or any exception all lead
        		// to setup dialog type 2.
        		String hash = null;
        		if(b)
        			hash =  getSignatureHash("com.kunkunsoft.packagedisabler");
        		// Reject the companion app unless its key fingerprint is known and matches
	            if(hash == null || !hash.equalsIgnoreCase("77:81:56:E3:3D:3F:16:72:D2:F0:82:E3:B9:47:E8:6F:40:E3:4C:F1:0A:C2:AA:A5:E8:D2:2A:1D:3D:9D:81:A3")){
	            	showSetupDialog(2);
	            	return;
	            }
	        } catch (Exception e) {

	            e.printStackTrace();
	            showSetupDialog(2);
	            return;
	        }

        	// The activation flag defaults to false, so until something stores true the user is
        	// asked to run the companion tool first.
        	if(!prefs.getBoolean("active_sdk_flag", false)){
        		showRunAppDialog();
                return;
            }
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        // A valid license goes straight to MainActivity; the device checks below run only when it
        // isn't valid.
        if(LicenseCheck.isValid())
        {        	
	        startActivity(new Intent(this, MainActivity.class));
	        finish();
        }
        else
        {
        	// Device or profile owner installs get a dialog with only close and contact buttons,
        	// and nothing in this branch continues setup.
        	if (DeviceOwnerChecker.isDeviceOwnerOrProfileOwner(this)){
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle(getString(R.string.error_firmware_too_old));
	            builder.setMessage("Dear Valued Customer, this plugin now no longer support for Device Owner mode following Google's policy. So please contact us to get more support!");
	            builder.setPositiveButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    finish();
	                }
	            });
	            builder.setNeutralButton("Contact", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActions.sendFeedbackEmail(StartupActivity.this);
					}
				});
	            
	            dialog = builder.create();
	            dialog.show();        		
        	}
            else if (!isEnterpriseDevice()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.error_device_not_supported));
                builder.setMessage(getString(R.string.error_device_not_supported_message));
                builder.setPositiveButton("Uninstall and Refund", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppActions.uninstallApp(StartupActivity.this, getApplicationContext().getPackageName());
                    }
                });
                
                dialog = builder.create();
                dialog.show();
            }
            else if (!SuperLockState.isInitialized()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.error_unknown));
                builder.setMessage(getString(R.string.error_unknown_message));
                builder.setPositiveButton(R.string.feedback_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppActions.sendFeedbackEmail(StartupActivity.this);
                        finish();
                    }
                });
                
                dialog = builder.create();
                dialog.show();
            }
            else if (!SuperLockState.isModernSdk()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.error_firmware_too_old));
                builder.setMessage(getString(R.string.error_firmware_too_old_message));
                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                });
                
                dialog = builder.create();
                dialog.show();
            }
            else{
	        	// With every state check passed, whether the admin receiver is active decides
	        	// between moving on and asking for activation through showKeyDialog.
	        	DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
	        	ComponentName adminComponent = new ComponentName(this, AdminReceiver.class);
	        	if(devicePolicyManager.isAdminActive(adminComponent)){
	        		// When the status bar can't be expanded, the license activity opens instead of
	        		// MainActivity. Both get help_flag false and CLEAR_TOP, so an existing
	        		// instance in the task is reused with the activities above it removed.
	        		if(!SuperLockState.canExpandStatusBar()) {
	                    Intent tmpIntent = new Intent(this, SamsungLicenseActivity.class);
	                    tmpIntent.putExtra("help_flag", false);
	                    tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(tmpIntent);
	                    finish();
	                } 
	                else{
	                    Intent tmpIntent = new Intent(this, MainActivity.class);
	                    tmpIntent.putExtra("help_flag", false);
	                    tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(tmpIntent);
	                    finish();
	                }
	        	}
	        	else{
	        		showKeyDialog();
	        	}
            }
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Type 1 asks for a newer companion tool and type 2 reports a wrong signature; any other value
	 * leaves the message empty. The only button opens the store listing and finishes this
	 * activity, and the dialog isn't kept in the field.
	 */
	private void showSetupDialog(int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Setup");

        if(type == 1)
        	builder.setMessage("Please install the latest of [BK Disabler] tool on Play Store to work with [BK Plugin]\n");
        else if(type == 2)
        	builder.setMessage("The Signature of [BK Disabler] tool is incorrect, please make sure you purchased and installed correct version on Play Store\n");
        
        builder.setCancelable(false);
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppActions.viewDisablerOnStore(StartupActivity.this);
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
	
	/**
	 * Asks the user to run the companion tool, which activates the SDK license. The button
	 * launches the tool, or opens its store page when it has no launch intent, then finishes this
	 * activity.
	 */
	private void showRunAppDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Setup");
        builder.setMessage(" - Please run [BK Package Disabler] tool to active SDK license!\n\n - If you see [ELM Agent] or [KLMS Agent] dialog, please agree with it!");
        builder.setCancelable(false);
        builder.setPositiveButton("Run App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.kunkunsoft.packagedisabler");

                if (launchIntent == null) {
                    launchIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse("market://details?id=" + "com.kunkunsoft.packagedisabler"));
                }

                // NEW_TASK is needed to start the tool from here into its own task, while
                // SINGLE_TOP and CLEAR_TOP reuse an instance already at the top. Finishing means
                // the next launch runs every check in onCreate again.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
	
	/**
	 * Builds the fingerprint of a package's first signing certificate. The signature bytes are
	 * parsed as X.509, the public key's encoded form is hashed with SHA-256, and the digest is
	 * formatted by toHex. It returns null when the package is missing, has no signatures, or the
	 * certificate can't be parsed.
	 */
	public String getSignatureHash(String packageName)
    {
        PackageInfo pkgInfo;
        String checksum = null;
        try {
            pkgInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigArray = pkgInfo.signatures;
            if (sigArray != null) {
                Signature signature;
                PublicKey pubKey = null;

                try {
                    // Only the first signature is read; any other signers are ignored.
                    signature = sigArray[0];
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    Certificate cert = factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                    pubKey = cert.getPublicKey();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != pubKey) {
                    try {
                        // The hash covers the public key encoding rather than the whole
                        // certificate, so any certificate over the same key gives the same
                        // fingerprint.
                        byte[] digest = MessageDigest.getInstance("SHA-256")
                                .digest(pubKey.getEncoded());
                        checksum = toHex(digest);
                    } catch( NoSuchAlgorithmException e ) {
                        e.printStackTrace();
                    } catch( NullPointerException e ) {
                        e.printStackTrace();
                    }
                    catch( Exception e ) {
                        throw new EmptyStackException();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return checksum;
    }
	
	/**
	 * Turns bytes into uppercase hex pairs joined by colons, e.g. {0x0A, 0xAB} becomes 0A:AB; a
	 * 32-byte SHA-256 digest gives 32 pairs and 31 colons.
	 */
	private static String toHex(byte[] bytes)
    {
        StringBuilder buffer = new StringBuilder(bytes.length*2);
        for (int ix = 0; ix < bytes.length; ++ix) {
            // toHexString sign-extends a negative byte, so 0xAB gives ffffffab and only the last
            // two characters are kept; a single digit such as a is padded to 0a.
            String bt = Integer.toHexString(bytes[ix]);
            int len = bt.length();
            if (len == 1) {
                bt = "0" + bt;
            }
            if (len > 2) {
                bt = bt.substring(len - 2, len);
            }
            buffer.append(bt.toUpperCase());
            if(ix<bytes.length-1) {
                buffer.append(':');
            }
        }
        return buffer.toString();
    }
	
}
