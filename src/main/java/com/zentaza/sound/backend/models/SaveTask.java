/*
 * Holds the base state of one save job: its media type, source id or url, progress, status and a
 * download id. A process-wide counter gives each new task its uniqueID. Subclasses pick the type,
 * and the constructors are package-private, so only classes in this package can extend it.
 */
package com.zentaza.sound.backend.models;

public abstract class SaveTask {
    public enum TaskType {MP3, MP4}

    /**
     * Every task starts as PENDING, and this class places no rules on which status may follow
     * which.
     */
    public enum TaskStatus {PENDING, WORKING, PREPARING, FINISHED, ERROR, CONVERTING, PAUSED}

    private TaskType taskType;
    private String title;
    private String yid;
    private String url;
    private int progress;
    private TaskStatus taskStatus;
    /**
     * Stays 0 until setDownloadID is called.
     */
    private long downloadID;
    private long uniqueID;
    /**
     * Counter behind uniqueID, so the first task gets 1.
     */
    private static long uniqueStaticID = 0;

    /**
     * Progress starts at 0, and url stays null with this constructor.
     */
    SaveTask(TaskType taskType, String yid, String title) {
        this.taskType = taskType;
        this.yid = yid;
        this.title = title;
        this.progress = 0;
        // Because of the pre-increment, the counter itself always equals the last id handed out.
        this.uniqueID = ++uniqueStaticID;
        this.taskStatus = TaskStatus.PENDING;
    }

    SaveTask(TaskType taskType, String yid, String title, String url) {
        this.taskType = taskType;
        this.yid = yid;
        this.title = title;
        this.url = url;
        this.progress = 0;
        this.uniqueID = ++uniqueStaticID;
        this.taskStatus = TaskStatus.PENDING;
    }

    public SaveTask setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public SaveTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public SaveTask setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }

    public SaveTask setDownloadID(long downloadID) {
        this.downloadID = downloadID;
        return this;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public String getYid() {
        return yid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public static long getUniqueStaticID() {
        return uniqueStaticID;
    }

    /**
     * Resets the counter, so the next task constructed gets uniqueStaticID + 1; for example, 10
     * gives 11.
     */
    public static void setUniqueStaticID(long uniqueStaticID) {
        SaveTask.uniqueStaticID = uniqueStaticID;
    }

    public long getUniqueID() {
        return uniqueID;
    }

    /**
     * Overrides the counter-assigned id without changing the counter.
     */
    public SaveTask setUniqueID(long uniqueID) {
        this.uniqueID = uniqueID;
        return this;
    }

    public SaveTask setTaskType(TaskType taskType) {
        this.taskType = taskType;
        return this;
    }

    public SaveTask setYid(String yid) {
        this.yid = yid;
        return this;
    }

    public SaveTask setTitle(String title) {
        this.title = title;
        return this;
    }
}
