/*
 * Holds one instance of each controller, created when the class is first used; every caller
 * receives the same object, so state such as AppController's pending url is shared app-wide. The
 * unread controller is handed out only through its interface.
 */
package com.app.controller;

public class ControllerFactory {

    private static final UserController userController = new UserController();
    private static final IUnreadController unreadController = new UnreadController();
    private static final CommonController commonController = new CommonController();
    private static final AppController appController = new AppController();

    public static UserController getUserController() {
        return userController;
    }

    public static IUnreadController getUnreadController() {
        return unreadController;
    }

    public static CommonController getCommonController() {
        return commonController;
    }

    public static AppController getAppController() {
        return appController;
    }
}
