// Stand-in for the game client's API: the object the client hands to a mod's load method.
package dev.xdark.clientapi;

import dev.xdark.clientapi.chat.Chat;
import dev.xdark.clientapi.entity.EntityProvider;
import dev.xdark.clientapi.event.EventBusFactory;
import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.language.LanguageManager;
import dev.xdark.clientapi.network.ClientConnection;
import dev.xdark.clientapi.potion.PotionRegistry;
import dev.xdark.clientapi.render.FontRenderer;
import dev.xdark.clientapi.render.Framebuffer;
import dev.xdark.clientapi.render.RenderItem;
import dev.xdark.clientapi.render.ScaledResolution;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.settings.SettingsManager;
import dev.xdark.clientapi.sound.SoundHandler;
import dev.xdark.clientapi.texture.RenderEngine;
import dev.xdark.clientapi.util.MouseHelper;
import dev.xdark.clientapi.util.ThreadManagement;

import java.util.concurrent.ScheduledExecutorService;

public interface ClientApi {

    Minecraft minecraft();

    Chat chat();

    EventBusFactory eventBus();

    ThreadManagement threadManagement();

    SettingsManager settingsManager();

    ScaledResolution resolution();

    ClientConnection clientConnection();

    SoundHandler soundHandler();

    RenderEngine renderEngine();

    Tessellator tessellator();

    FontRenderer fontRenderer();

    RenderItem renderItem();

    /** Tasks scheduled here run on the game (GL) thread. */
    ScheduledExecutorService syncExecutorService();

    Framebuffer framebuffer();

    PotionRegistry potionRegistry();

    LanguageManager languageManager();

    MouseHelper mouseHelper();

    EntityProvider entityProvider();
}
