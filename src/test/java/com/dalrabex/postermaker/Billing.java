/*
 * Registers a binder with Robolectric so that binding the in-app billing intent, aimed at the Play
 * Store package, yields PlayBillingService's binder. It must run before any BillingProcessor
 * starts, which is why PurchasesTest calls bind() in its setup.
 */
package com.dalrabex.postermaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import billing.PlayBillingService;

import org.robolectric.RuntimeEnvironment;

/** Test helper, the host's part: binds the Play billing stand-in where the anjlab BillingProcessor looks for it. */
public final class Billing {
    public static void bind() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayBillingService"),
                new PlayBillingService().onBind(null));
    }
}
