package br.com.velvilor.app.ui.popup;

import android.app.DatePickerDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.databinding.ActivityPopupTestBinding;
import br.com.velvilor.app.popup.business.PopupSessionDate;
import br.com.velvilor.app.popup.business.PopupSessionUser;
import br.com.velvilor.app.utils.DateUtil;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Test screen for the share-popup session: shows the stored session date, starts a new popup
 * session (apply), forgets the stored data (clear), and tells how many days separate a picked
 * date from today.
 */
public class TestPopupActivity extends AppCompatActivity {

    private ActivityPopupTestBinding binding;
    private PopupSessionDate mSessionDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPopupTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mSessionDate = PopupSessionDate.create(DateUtil.getInstance(), PopupSessionUser.getInstance());
        showSessionDate();

        binding.btnApply.setOnClickListener(view -> {
            PopupSessionUser.getInstance().executeRules();
            mSessionDate.storeSession();
            showSessionDate();
        });
        binding.btnClear.setOnClickListener(view -> {
            PopupSessionUser.getInstance().remove();
            showSessionDate();
        });
        binding.btnSelectDate.setOnClickListener(view -> selectDate());
    }

    private void showSessionDate() {
        binding.textView3.setText(mSessionDate.getSessionDate());
    }

    private void selectDate() {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day, 0, 0, 0);
            try {
                long days = DateUtil.getInstance().getDaysBetween(picked.getTime(), DateUtil.getInstance().getTodayDate());
                binding.lableDays.setText(String.valueOf(days));
            } catch (ParseException e) {
                binding.lableDays.setText("");
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
