package com.norrerio.publicconnect;

// One value of the field a directory is grouped by, with how many members have it; sorted by the value.
public class GroupBy_Bean implements Comparable<GroupBy_Bean> {

    private String name, count;

    public GroupBy_Bean(String name, String count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    @Override
    public int compareTo(GroupBy_Bean other) {
        return name.compareTo(other.name);
    }
}
