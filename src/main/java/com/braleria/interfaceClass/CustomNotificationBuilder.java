/*
 * Base type an app extends to build its default notification for a Context.
 */
package com.braleria.interfaceClass;

import android.content.Context;

public abstract class  CustomNotificationBuilder 
{
    public abstract void defaultNotificationBuilder(Context context);
}
