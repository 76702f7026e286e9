/*
 * Shows the disclaimer before the financial test's online tools, reusing the stress disclaimer
 * layout with finance help text. Done returns to the tests screen on tab 2. The online access
 * button opens OnlineToolsSplashActivity, marked as coming from the test. For Spanish, a dialog
 * first shows a not-available notice, and only its continue button goes on.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnerix.morneau.util.LanguageUtil;

public class FinancialTestDisclaimerActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableBackButton = true;
        title = getString(R.string.financial_test);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_stress_disclaimer);

        TextView getHelpText = (TextView) findViewById(R.id.getHelpText);
        // The shared layout's help text is replaced with the financial wording.
        getHelpText.setText(getResources().getString(R.string.financial_disclaimer_get_help));

        Button done = (Button) findViewById(R.id.stress_disclaimer_done_btm);

        getActionBar().setTitle(getResources().getString(R.string.financial_test));

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myEapIntent = new Intent(FinancialTestDisclaimerActivity.this,
                        MyEAPTestActivity.class);
                // CLEAR_TOP removes activities above an existing MyEAPTestActivity in the task, so
                // the test screens leave the back stack. Tab 2 is passed in the "tab" extra for
                // that screen to read.
                myEapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myEapIntent.putExtra("tab", 2);
                startActivity(myEapIntent);
            }
        });

        ImageButton onlineAccess = (ImageButton) findViewById(R.id.online_access_btm);

        onlineAccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // If the language is Spanish then show an info message alert before continuing to the online tools
                if (LanguageUtil.getLanguage().equalsIgnoreCase("es")) {

                    AlertDialog.Builder myDialog = new AlertDialog.Builder(
                            FinancialTestDisclaimerActivity.this);
                    AlertDialog alert = myDialog.create();
                    // Back also dismisses the dialog without continuing, with the same result as
                    // Cancel.
                    alert.setCancelable(true);
                    alert.setMessage(getString(R.string.serviceNotAvailable));
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continueText),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Intent financialTest = new Intent(FinancialTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
                                    // fromTest is sent on both paths, so the splash screen gets
                                    // the same extra whether or not the notice was shown.
                                    financialTest.putExtra("fromTest", true);
                                    startActivity(financialTest);
                                }
                            });
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alert.show();

                } else {
                    // Other languages skip the notice and open the splash screen directly.
                    Intent financialTest = new Intent(FinancialTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
                    financialTest.putExtra("fromTest", true);
                    startActivity(financialTest);
                }
            }
        });
    }

}
