/*
 * Plain payload types grouped as static nested classes. The empty ones carry no data, so only
 * their type tells them apart. Login, Chat and ChatConnection carry public fields set in their
 * constructors.
 */
package com.pelvolio.mobile.client;

public class Event {

    public static class UserChange {
    }

    public static class ChatLogin {
    }

    public static class ChatClear {
    }

    public static class ChatLogout {
    }

    public static class ChatNewEvent {
    }

    public static class Login {
        public String caller;

        public Login(String caller) {
            this.caller = caller;
        }
    }

    public static class Chat {

        public String userId;
        public String userPhoto;
        public String account;
        public boolean permit;

        public Chat(String userId, String userPhoto, String account, boolean permit) {
            this.userId = userId;
            this.userPhoto = userPhoto;
            this.account = account;
            this.permit = permit;
        }

    }

    public static class ChatConnection {

        public int error;

        public ChatConnection(int error) {
            this.error = error;
        }

    }
}
