/*
 * Describes the outcome of a network request. Result carries the request code and a message, and
 * ResultError adds an int error code. The four class constants run from 1 to 4: CODE_ERROR_NONET,
 * CODE_ERROR_NET_FAIL, CODE_ERROR_DATA_FAIL and CODE_ERROR_DATA_PARASE_FAIL.
 */
package com.dalvifen.qinghai.bean;

public class NetResultBean {
    public final static int CODE_ERROR_NONET = 0x01;
    public final static int CODE_ERROR_NET_FAIL = 0x02;
    public final static int CODE_ERROR_DATA_FAIL = 0x03;
    public final static int CODE_ERROR_DATA_PARASE_FAIL = 0x04;

    public static class Result {
        public int requestCode;
        public String resultMessage;
        public String resultString;

        /**
         * resultString is not set here and stays null until assigned.
         */
        public Result(int requestCode, String resultMessage) {
            this.requestCode = requestCode;
            this.resultMessage = resultMessage;

        }

        /**
         * For example, requestCode 5 with message ok prints as Result{requestCode=5,
         * resultMessage='ok'}, and resultString is left out.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "requestCode=" + requestCode +
                    ", resultMessage='" + resultMessage + '\'' +
                    '}';
        }
    }

    /**
     * Nothing checks that errorCode is one of the four constants; ResultError(5, "x", 2) prints as
     * ResultError{requestCode=5, resultMessage='x', errorCode=2}.
     */
    public static class ResultError extends Result {
        public int errorCode;

        public ResultError(int requestCode, String resultMessage, int errorCode) {
            super(requestCode, resultMessage);
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            return "ResultError{" +
                    "requestCode=" + requestCode +
                    ", resultMessage='" + resultMessage + '\'' +
                    ", errorCode=" + errorCode +
                    '}';
        }
    }
}
