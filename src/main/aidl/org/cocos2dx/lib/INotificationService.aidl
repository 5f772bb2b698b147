package org.cocos2dx.lib;

// Binder interface of CocosNotificationService: schedules and clears local notifications.
interface INotificationService {
    void pushMessage(String title, int interval, int delay_type, String key);
    void removeAllNotifiaction();
}
