/*
 * Models a task and also a box that groups tasks, both read from JSON. parseBoxInfo reads a box's
 * id, target and state, then builds one child TaskInfo per object in its "taskInfoList" array by
 * calling parseTaskInfo on each. parseTaskInfo reads one task's fields and never touches the child
 * list. The state field uses the STATE_ constants, and setState is the only way to change it after
 * parsing.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfo implements Serializable
{
    /**
     * Values of state. A missing "state" key parses as STATE_UN, which is 0, the same value as a
     * field that was never set.
     */
    public static final int STATE_UN = 0;
    public static final int STATE_LIGHT = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_NORMAL = 3;

    private long taskId;
    private String taskName;
    private String rewardDec;
    private int type;
    private int target;
    private int targetValue;
    private int currentProgress;
    private int activeValueAdd;
    private int state;
    /**
     * Never null: it starts empty and only parseBoxInfo adds to it. A second parseBoxInfo call
     * appends the new children after the old ones.
     */
    private List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();

    public long getTaskId()
    {
        return taskId;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getRewardDec()
    {
        return rewardDec;
    }

    public int getType()
    {
        return type;
    }

    public int getTarget()
    {
        return target;
    }

    public int getTargetValue()
    {
        return targetValue;
    }

    public int getCurrentProgress()
    {
        return currentProgress;
    }

    public int getActiveValueAdd()
    {
        return activeValueAdd;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller alter this object.
     */
    public List<TaskInfo> getTaskInfoList()
    {
        return taskInfoList;
    }

    /**
     * A box carries only id, targetValue and state. taskName, rewardDec and the other task fields
     * stay at null or 0.
     */
    public void parseBoxInfo(JSONObject jsonObject)
    {
        taskId = jsonObject.optLong("id", 0);
        targetValue = jsonObject.optInt("targetValue", 0);
        state = jsonObject.optInt("state", STATE_UN);
        JSONArray jsonArray = jsonObject.optJSONArray("taskInfoList");
        if (jsonArray != null)
        {
            // Entries that are not objects are skipped. For example, [{…}, null, {…}] yields two
            // children, and a missing array yields none.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null)
                {
                    TaskInfo info = new TaskInfo();
                    info.parseTaskInfo(item);
                    taskInfoList.add(info);
                }
            }
        }
    }

    /**
     * Reads one task; its own taskInfoList stays empty.
     */
    public void parseTaskInfo(JSONObject jsonObject)
    {
        taskId = jsonObject.optLong("id", 0);
        taskName = jsonObject.optString("taskName", "");
        rewardDec = jsonObject.optString("rewardDec", "");
        type = jsonObject.optInt("type", 0);
        target = jsonObject.optInt("target", 0);
        targetValue = jsonObject.optInt("targetValue", 0);
        currentProgress = jsonObject.optInt("currentProgress", 0);
        activeValueAdd = jsonObject.optInt("activeValueAdd", 0);
        state = jsonObject.optInt("state", STATE_UN);
    }
}
