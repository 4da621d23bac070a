package com.norlatro.layout.dialog.afterlogin;

import com.pudding.log.Logger;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

/**
 * County wheel listener: only the text and code change, because no other wheel depends on the
 * county.
 */
class RegisterSuccessDialog$3 implements OnWheelChangedListener {
    final RegisterSuccessDialog dialog;

    RegisterSuccessDialog$3(RegisterSuccessDialog owner) {
        dialog = owner;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The text is the province, city and county names looked up by the three current wheel
        // indices. The code holds the same indices, for example "4-1-0".
        RegisterSuccessDialog.setAddressText(dialog,
                AddressData.PROVINCES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()]
                        + "-" + AddressData.CITIES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem()]
                        + "-" + AddressData.COUNTIES[RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem()][RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem()]);
        RegisterSuccessDialog.setCurrentCode(dialog,
                RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem());
        Logger.v(RegisterSuccessDialog.getCountryWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCityWheel(dialog).getCurrentItem() + "-" + RegisterSuccessDialog.getCountyWheel(dialog).getCurrentItem());
    }
}
