package com.seltatra.hider.variant;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatra.hider.R;

/**
 * Sets the PIN: a PIN of four digits or more is stored, protection is turned on and the screen
 * closes with RESULT_OK. Opened with VariantManager.EXTRA_CHECK_PIN it is the PIN entry: only the
 * stored PIN closes it with RESULT_OK, a wrong one is refused with a message.
 */
public class PinSetupActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pt_dialog_input_pin);
		EditText pinInput = new EditText(this);
		pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pinInput.setHint(R.string.pin_hint);
		Button save = new Button(this);
		save.setText(R.string.pin_save);
		save.setOnClickListener(v -> {
			String pin = pinInput.getText().toString();
			if (getIntent().getBooleanExtra(VariantManager.EXTRA_CHECK_PIN, false)) {
				if (!VariantManager.getInstance().isPin(this, pin)) {
					pinInput.setError(getString(R.string.pin_wrong));
					return;
				}
				setResult(RESULT_OK);
				finish();
				return;
			}
			if (pin.length() < 4) {
				pinInput.setError(getString(R.string.pin_hint));
				return;
			}
			VariantManager.getInstance().enableProtection(this, pin);
			setResult(RESULT_OK);
			finish();
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pinInput);
		layout.addView(save);
		setContentView(layout);
	}
}
