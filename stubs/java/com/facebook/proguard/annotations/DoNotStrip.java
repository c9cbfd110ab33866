/* Stand-in for React Native (host engine, not runnable here): keeps a member from shrinking. */
package com.facebook.proguard.annotations;

public @interface DoNotStrip {
}
