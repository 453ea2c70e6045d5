package com.altato.pocketassisteddoc.model.bean;

/**
 * One self-examination item offered on the add screen; added means the patient already has it,
 * checked that it is ticked now.
 */
public class SelfExamination {

    private String id;
    private String pid;
    private String name;
    private String unit;
    private boolean added;
    private boolean checked;

    public SelfExamination(String id, String pid, String name, String unit, boolean added, boolean checked) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.unit = unit;
        this.added = added;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
