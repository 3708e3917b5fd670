// Stand-in of Recruits' FactionInspectionScreen: plain replacement for Village Recruits' console host.
package com.talhanation.recruits.client.gui.faction;

import java.util.ArrayList;
import java.util.List;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.world.RecruitsFaction;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/** ClientManager.ownFaction: id, leader, and one 18 px row per member (units = rows) below the 135 px header. */
public class FactionInspectionScreen extends Screen {
    private static final int IMAGE_WIDTH = 236, HEADER = 135, ROW = 18;
    private int guiLeft, guiTop;
    private int units;
    private String factionId;
    private String leaderName;
    private final List<String> members = new ArrayList<>();

    public FactionInspectionScreen() { super(Component.m_237113_("Faction")); }

    @Override
    protected void m_7856_() {
        guiLeft = (f_96543_ - IMAGE_WIDTH) / 2;
        guiTop = (int) (f_96544_ * 0.1);
        members.clear();
        factionId = null;
        RecruitsFaction faction = ClientManager.ownFaction;
        if (faction != null) {
            factionId = faction.getStringID();
            leaderName = faction.getTeamLeaderName();
            members.addAll(faction.getMembers().values());
        }
        units = members.size();
        m_142416_(new ExtendedButton(guiLeft + 10, guiTop + 100, 60, 20, Component.m_237113_("Map"),
                b -> f_96541_.m_91152_(new WorldMapScreen())));
        m_142416_(new ExtendedButton(guiLeft + IMAGE_WIDTH - 70, guiTop + 100, 60, 20, Component.m_237113_("Close"),
                b -> close()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280509_(guiLeft, guiTop, guiLeft + IMAGE_WIDTH, guiTop + HEADER + units * ROW, 0xFF3C3C3C);
        if (factionId == null) {
            g.m_280137_(f_96547_, "No faction", guiLeft + IMAGE_WIDTH / 2, guiTop + 8, 0xFFFFFF);
        } else {
            g.m_280137_(f_96547_, "Faction: " + factionId, guiLeft + IMAGE_WIDTH / 2, guiTop + 8, 0xFFFFFF);
            g.m_280056_(f_96547_, "Leader: " + leaderName, guiLeft + 10, guiTop + 28, 0xFFD700, false);
            g.m_280056_(f_96547_, "Members: " + members.size(), guiLeft + 10, guiTop + 44, 0xFFFFFF, false);
            for (int i = 0; i < members.size(); i++) {
                g.m_280056_(f_96547_, members.get(i), guiLeft + 10, guiTop + HEADER + i * ROW + 5, 0xE0E0E0, false);
            }
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
