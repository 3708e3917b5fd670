// Stand-in of Minecraft's GoalSelector: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Each tick: running goals that can't continue stop; then, by priority, a goal that can start
// takes its flags from the running holders only when its priority number is lower than theirs;
// then every running goal ticks.
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_26015_() != goal) continue;
            if (w.isRunning()) w.m_8041_();
            availableGoals.remove(w);
        }
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    // plumbing: one tick of the selector
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals)
            if (w.isRunning() && (!availableGoals.contains(w) || !w.m_8045_())) w.m_8041_();

        Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);
        for (WrappedGoal w : goals)
            if (w.isRunning()) for (Goal.Flag f : w.getFlags()) locks.put(f, w);

        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !availableGoals.contains(w)) continue;
            boolean free = true;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = locks.get(f);
                if (holder != null && holder.isRunning() && holder.m_26012_() <= w.m_26012_()) { free = false; break; }
            }
            if (!free || !w.m_8036_()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = locks.get(f);
                if (holder != null && holder.isRunning()) holder.m_8041_();
                locks.put(f, w);
            }
            w.m_8056_();
        }

        for (WrappedGoal w : goals)
            if (w.isRunning() && availableGoals.contains(w)) w.m_8037_();
    }
}
