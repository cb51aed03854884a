/*
 * Holds one shared TimeOfDay constant, built from 9 and 30.
 */
package app.config;

import app.model.TimeOfDay;

public class RetryConfig {

    public static final TimeOfDay notificationTime = new TimeOfDay(9, 30);

}
