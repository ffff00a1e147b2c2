// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage). The push
// service is NOT rebuilt: the app's receiver takes one per notification and reads none of its fields.
package io.rong.push.notification;

public class PushNotificationMessage {
}
