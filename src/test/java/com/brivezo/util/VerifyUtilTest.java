/*
 * Calls VerifyUtil.isEmailValid with a Robolectric application context. Hyphens and plus signs in
 * the local part, and a hyphen in the domain, must pass; an underscore or a caret in the domain
 * must fail.
 */
package com.brivezo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The email check of VerifyUtil. */
@RunWith(RobolectricTestRunner.class)
public class VerifyUtilTest {

    @Test
    public void emailWithHyphenOrPlusIsValidAndDomainSymbolsAreNot() {
        // isEmailValid takes a Context, and Robolectric's application supplies one here.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(VerifyUtil.isEmailValid(context, "zhang-san@mail.example.com"));
        assertTrue(VerifyUtil.isEmailValid(context, "zhangsan+film@example.com"));
        assertTrue(VerifyUtil.isEmailValid(context, "zhangsan@my-cinema.com.cn"));
        assertFalse(VerifyUtil.isEmailValid(context, "zhangsan@exam_ple.com"));
        assertFalse(VerifyUtil.isEmailValid(context, "zhangsan@example.c^m"));
    }
}
