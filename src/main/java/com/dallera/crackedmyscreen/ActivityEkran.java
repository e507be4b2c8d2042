/*
 * Application subclass whose constructor and onCreate only call the superclass.
 */
package com.dallera.crackedmyscreen;

import android.app.Application;

public class ActivityEkran extends Application {
        public ActivityEkran() {
            super();
        }
        @Override
        public void onCreate() {
            super.onCreate();
        }
    }
