package com.dalvifen.qinghai.bean;

/**
 * Envelope shared by every JSON reply: status 1 = success, message is the server text shown in
 * toasts.
 */
public class JsonBaseBean {

    /**
     * Any value other than 1 counts as failure, and the subclass fields may then be empty.
     */
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
