package com.norlatro.layout.dialog.afterlogin;

import com.pudding.log.Logger;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

/**
 * City wheel listener: rebuilds the county list for the current country and the new city, then
 * refreshes the address text and index code.
 */
class RegisterSuccessDialog$2 implements OnWheelChangedListener {
    final RegisterSuccessDialog dialog;

    RegisterSuccessDialog$2(RegisterSuccessDialog owner) {
        dialog = owner;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Counties are updated first, so the text and code below read the county wheel after its
        // list has changed.
        RegisterSuccessDialog.updateCounties(dialog, RegisterSuccessDialog.getCountyWheel(dialog), RegisterSuccessDialog.getCounties(dialog),
                RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem(), newValue);
        RegisterSuccessDialog.setAddressText(dialog,
                AddressData.PROVINCES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()]
                        + "-" + AddressData.CITIES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem()]
                        + "-" + AddressData.COUNTIES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem()]);
        // The code is the wheel indices joined by "-". For example, country 2, city 0, county 3
        // gives "2-0-3".
        RegisterSuccessDialog.setCurrentCode(dialog,
                RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem());
        Logger.v(RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem());
    }
}
