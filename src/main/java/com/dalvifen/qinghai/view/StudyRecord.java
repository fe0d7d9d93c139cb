/*
 * Constructor and both methods have empty bodies and store nothing.
 */
package com.dalvifen.qinghai.view;

public class StudyRecord {

    public StudyRecord(MkPlayerView playerView){

    }

    void callTimer(){

    }

    void callPlayer(boolean isPlayer){

    }
}
