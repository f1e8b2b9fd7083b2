/*
 * Holds a memory size, a package name and a process id for one running task. The three-argument
 * constructor fills all three, while the empty one leaves them at 0 and null for the setters to
 * fill one by one.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

public class TaskManagerInfo {
    private int mMemorySize;
    private String mPkg;
    private int mPid;

    public TaskManagerInfo() {
    }

    public int getMemorySize() {
        return this.mMemorySize;
    }

    public int getPid() {
        return this.mPid;
    }

    public String getPkg() {
        return this.mPkg;
    }

    public void setMemorySize(int memorySize) {
        this.mMemorySize = memorySize;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public void setPkg(String pkg) {
        this.mPkg = pkg;
    }

    public TaskManagerInfo(int memorySize, String pkg, int pid) {
        this.mMemorySize = memorySize;
        this.mPkg = pkg;
        this.mPid = pid;
    }
}
