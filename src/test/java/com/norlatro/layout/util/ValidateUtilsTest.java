package com.norlatro.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilsTest {
    @Test
    public void validationRules() {
        assertFalse(ValidateUtils.isValidText("   "));
        assertFalse(ValidateUtils.isValidText(null));
        assertTrue(ValidateUtils.isValidText("张三"));

        assertTrue(ValidateUtils.isPhoneNumber("13800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("12800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("1380013800"));

        assertEquals("(MixSDK)请输入验证码", ValidateUtils.checkVerifyCode(""));
        assertEquals("(MixSDK)验证码格式不正确", ValidateUtils.checkVerifyCode("12a4"));
        assertEquals("", ValidateUtils.checkVerifyCode("123456"));

        assertTrue(ValidateUtils.isEmail("a.b@mail.example.cn"));
        assertFalse(ValidateUtils.isEmail("a.b@mail"));

        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        ValidateUtils.addInputFilter(edit);
        edit.setText(" 张 三\t");
        assertEquals("张三", edit.getText().toString());
    }
}
