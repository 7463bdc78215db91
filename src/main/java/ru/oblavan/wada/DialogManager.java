/*
 * Shows a server-driven dialog panel with message rows and selectable answers, and reports the
 * chosen answer back over the "wada:dialog_select" channel. readDialog (or closeAndOpenDialog)
 * decodes a ModTransfer packet, sendDialog adds the messages, and updateDialog rebuilds the answer
 * rows and animates the panel height. Keyboard, wheel, mouse and tick handlers all move the
 * selection through select and finish through sendAnswer. sendAnswer either reveals the next
 * queued after-click message or closes and sends the selected index. The flags isEnabled,
 * isFocused and canAnswer are shared by every handler and gate what input is accepted.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.event.gui.ScreenDisplay;
import dev.xdark.clientapi.event.input.KeyPress;
import dev.xdark.clientapi.event.input.MousePress;
import dev.xdark.clientapi.event.input.MouseWheel;
import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.gui.ingame.ChatScreen;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.resource.ResourceLocation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.animation.EasingFunc;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.SoundUtil;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.i18n.I18n;

public class DialogManager extends AbstractModule {
    //SETTINGS
    private final GuiScreen emptyScreen;
    private final Mask panel;
    private final VerticalLayout layout;
    private final Text title;
    private final VerticalLayout dialogLayout;
    private final VerticalLayout answersLayout;
    private HorizontalLayout textDialogElement;
    private HorizontalLayout imageDialogElement;
    /**
     * Replaced by sendDialog with the list decoded in readDialog; every answer index is a position
     * in this list.
     */
    private List<String> answers = new ArrayList<>();
    /**
     * Messages held back until the player answers, revealed one at a time by sendAnswer; while any
     * remain, the answer area shows only a continue row.
     */
    private final ArrayList<AbstractMap.SimpleEntry<String, String>> afterClickDialogs = new ArrayList<>();
    private boolean playSound = true;


    private boolean isEnabled;
    private boolean isFocused;
    private boolean postOverlay;
    /**
     * Set false while the "wait" animation runs, so sendAnswer ignores input until
     * delayBeforeAnswer seconds have passed.
     */
    private boolean canAnswer = true;
    /**
     * Absolute deadline in epoch milliseconds, or 0 when the dialog has no timeout.
     */
    private long endTime = 0;
    /**
     * Progress of the answer-delay animation from 0 to 1; the value 1 means no timer outline is
     * drawn.
     */
    private double timerProgress = 1.0;
    private double delayBeforeAnswer;
    private boolean closeOnEsc;
    private AnswerElement selectedElement;

    public DialogManager() {
        //Gui
        emptyScreen = new GuiScreen() {
            @Override
            public final void keyTyped(Screen screen, char c, int code) {
                // With closeOnEsc off, Escape falls through to the check at the end and sends the
                // answer instead of closing.
                if (code == Keyboard.KEY_ESCAPE && closeOnEsc) {
                    DialogManager.this.close();
                    return;
                }
                // Keys 1..9 shift down by KEY_1 to answer indexes 0..8, then fall through to
                // sendAnswer. With one answer they are ignored.
                if (code >= Keyboard.KEY_1 && code <= Keyboard.KEY_9 && answers.size() > 1) {
                    code -= Keyboard.KEY_1;
                    DialogManager.this.select(code);
                } else {
                    if (code == Keyboard.KEY_UP) {
                        DialogManager.this.select(selectedElement.index - 1);
                        return;
                    }
                    if (code == Keyboard.KEY_DOWN) {
                        DialogManager.this.select(selectedElement.index + 1);
                        return;
                    }
                    if (code != Keyboard.KEY_RETURN && code != Keyboard.KEY_ESCAPE) {
                        return;
                    }
                }
                DialogManager.this.sendAnswer();
            }
        };
        emptyScreen.getColor().setA(0);

        panel = new Mask();
        panel.setOrigin(Relative.BOTTOM).setAlign(Relative.BOTTOM).setPos(new V3(0, -110, 0))
                .setSize(new V3(504, 100)).setColor(Palette.BLACK.alpha(0.62)).setEnabled(false);
        Overlay.add(panel);
        // In post overlay the depth test is forced to always pass while the panel draws, then
        // restored to LEQUAL afterwards, so the panel is not hidden by depth from other drawing.
        panel.onPreRender((el) -> {
            if (postOverlay) {
                GlStateManager.depthFunc(GL11.GL_ALWAYS);
            }
        });
        panel.onPostRender((el) -> {
            if (postOverlay) {
                GlStateManager.depthFunc(GL11.GL_LEQUAL);
            }
        });


        layout = new VerticalLayout(14);
        layout.setPos(new V3(14, 14));
        panel.addChild(layout);

        title = new Text();
        layout.addChild(title);

        dialogLayout = new VerticalLayout(14);
        layout.addChild(dialogLayout);

        //Answer
        answersLayout = new VerticalLayout(0) {
            @Override
            public final void updateHoverState(double mouseX, double mouseY, boolean isInteractive) {
                boolean newHover;
                if (isInteractive() && isInteractive) {
                    newHover = getHover2d(mouseX, mouseY);
                } else {
                    newHover = false;
                }

                setHoverState(newHover);
            }
        };

        answersLayout.setCarveSize(2).setSize(new V3(476, 162))
                .setColor(Palette.GREY.alpha(0.28)).setInteractive(true);
        layout.addChild(answersLayout);
        // Stencil-masked outline that fills up while the answer delay runs
        answersLayout.onPostRender((el) -> {
            if (timerProgress == 1) return;

            V3 point1 = new V3();
            V3 point2 = answersLayout.getSize().clone();
            // Inner rectangle inset by 2 on every side, leaving a 2-unit ring between it and the
            // full bounds.
            V3 point3 = point1.clone().add(2);
            V3 point4 = point2.clone().subtract(2);
            GlStateManager.enableStencil();
            GlStateManager.stencilMask(0xFF);
            GlStateManager.clearStencil(0);
            GlStateManager.clear(GL11.GL_STENCIL_BUFFER_BIT);
            // Marks the inner area and the top part covered by progress as 1 in the stencil,
            // without writing color.
            GlStateManager.stencilFunc(GL11.GL_ALWAYS, 1, -1);
            GlStateManager.stencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
            GlStateManager.colorMask(false, false, false, false);
            SimpleDrawer.drawCarvedRect(point3.getX(), point3.getY(), point4.getX(), point4.getY(), answersLayout.getCarveSize(), false, answersLayout.getCarveCorners(), answersLayout.getColor());
            // The orange ring then appears only where the stencil is not 1, which is the border
            // below the covered height: with height 162 and progress 0.5, the top 81 units are
            // masked and the ring shows only on the lower 81.
            double height = point2.getY() - point1.getY();
            double sizeY = height * timerProgress;
            SimpleDrawer.drawRect(point1.getX(), point1.getY(), point2.getX(), point1.getY() + sizeY, false);
            GlStateManager.colorMask(true, true, true, true);
            GlStateManager.stencilFunc(GL11.GL_NOTEQUAL, 1, -1);
            GlStateManager.stencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
            SimpleDrawer.drawCarvedRect(point1.getX(), point1.getY(), point2.getX(), point2.getY(), answersLayout.getCarveSize(), false, answersLayout.getCarveCorners(), Palette.ORANGE_LIGHT.getColor());
            GlStateManager.disableStencil();
            GlStateManager.stencilMask(0);
        });

        //Elements
        this.textDialogElement = new HorizontalLayout(10);
        Image textIcon;
        (textIcon = new Image()).setId("icon").setSize(new V3(16, 16));
        this.textDialogElement.addChild(textIcon);
        Text text;
        (text = new Text()).setAutoSkip(432).setLineHeight(24).setId("text");
        this.textDialogElement.addChild(text);
        this.imageDialogElement = new HorizontalLayout(10);
        Image imageIcon;
        (imageIcon = new Image()).setId("icon").setSize(new V3(16, 16));
        this.imageDialogElement.addChild(imageIcon);
        Image image;
        (image = new Image()).setId("image").setSize(new V3(0, 0));
        this.imageDialogElement.addChild(image);

        //Textures
        ru.oblavan.enginex.TextureManager textureManager;
        (textureManager = Enginex.getTextureManager()).loadTextureFromUrl("https://storage.assets.example/mods/textures/dialog/scroll.png", "textures/dialog/scroll.png", "5b92fab569d6904097915e9aa0d88d6856069fa6");
        textureManager.loadTextureFromUrl("https://storage.assets.example/mods/textures/dialog/scroll_u.png", "textures/dialog/scroll_up.png", "30f7b997ee615023e4e668ae1cb6025776881b0e");
        textureManager.loadTextureFromUrl("https://storage.assets.example/mods/textures/dialog/scroll_d.png", "textures/dialog/scroll_down.png", "2030da96cf1a242b4271bb2a05039e45da8f28a9");

        //Events
        Enginex.registerEvent(MouseWheel.class, event -> {
            if (!canInteract()) return;
            select(event.getWheel() / -120 + selectedElement.index);
            event.setCancelled(true);
        }, 1);

        // Same keys as the focus screen's keyTyped, used when no screen or a chat screen is open;
        // here a number key also sends at once.
        Enginex.registerEvent(KeyPress.class, event -> {
            if (!canInteract()) return;
            int key;
            if ((key = event.getKey()) >= Keyboard.KEY_1 && key <= Keyboard.KEY_9 && answers.size() > 1) {
                key -= Keyboard.KEY_1;
                select(key);
                sendAnswer();
                event.setCancelled(true);
            } else if (key == Keyboard.KEY_UP) {
                select(selectedElement.index - 1);
                event.setCancelled(true);
            } else if (key == Keyboard.KEY_DOWN) {
                select(selectedElement.index + 1);
                event.setCancelled(true);
            } else if (key == Keyboard.KEY_RETURN) {
                sendAnswer();
                event.setCancelled(true);
            }
        }, 1);

        Enginex.registerEvent(MousePress.class, event -> {
            // Only a left-button press counts, and presses over the answer rows are skipped
            // because each AnswerElement handles its own click.
            if (event.getButton() != 0 || !event.getState()) return;
            if (!canInteract() || answersLayout.isHover()) return;
            sendAnswer();
            event.setCancelled(true);
        }, 1);

        Enginex.registerEvent(ScreenDisplay.class, event -> {
            if (!canInteract()) return;
            // With closeOnEsc set, any other screen opening while the dialog is interactive closes
            // the dialog and cancels that screen.
            if (closeOnEsc && event.getScreen() != emptyScreen.getScreen()) {
                close();
                event.setCancelled(true);
            }
        });

        //Tick: keep focus screen open and answer on timeout
        panel.onPreTick((el) -> {
            // Reopens the focus screen whenever something else replaces it, so a focused dialog
            // keeps input.
            if (isFocused && Enginex.getScreen() != emptyScreen.getScreen())
                emptyScreen.open();
            // endTime stays set until the next readDialog replaces it, so once passed this check
            // repeats every tick while the dialog is enabled.
            if (isEnabled && endTime != 0 && endTime <= System.currentTimeMillis()) {
                sendAnswer();
            }
        });
    }

    @Override
    public final void unload() {
    }

    //CALLBACKS
    public final void closeAndOpenDialog(ModTransfer data) {
        // Clears existing messages before decoding; readDialog alone appends to whatever messages
        // are already shown.
        dialogLayout.getChilds().clear();
        readDialog(data);
    }

    public final void clearDialog() {
        dialogLayout.getChilds().clear();
    }

    /**
     * Reads the panel x and y position and then the sound flag, in that order.
     */
    public final void settings(ModTransfer data) {
        panel.setPos(new V3(data.readDouble(), data.readDouble()));
        playSound = data.readBoolean();
    }

    public final void closeDialog() {
        close();
    }

    /**
     * Packet order: title, focus flag, post-overlay flag, timeout seconds, answer delay seconds,
     * close-on-Esc flag, count plus icon/text pairs for messages, count plus pairs for after-click
     * messages, then every remaining string as an answer.
     */
    public final void readDialog(ModTransfer data) {
        String title = data.readString();
        isFocused = data.readBoolean();
        if (isFocused) emptyScreen.open();
        setPostOverlay(data.readBoolean());
        double timeOut = data.readDouble();
        // A timeout of 2.5 gives a deadline 2500 ms from now; zero or negative disables it.
        endTime = timeOut > 0 ? (long) (timeOut * 1000 + System.currentTimeMillis()) : 0;
        delayBeforeAnswer = data.readDouble();
        closeOnEsc = data.readBoolean();
        int i = data.readInt();

        List<AbstractMap.SimpleEntry<String, String>> dialogs = new ArrayList<>();
        while (i-- > 0) {
            String icon = data.readString();
            String text = data.readString();
            dialogs.add(new AbstractMap.SimpleEntry<>(icon, text));
        }
        afterClickDialogs.clear();
        i = data.readInt();
        while (i-- > 0) {
            String icon = data.readString();
            String text = data.readString();
            afterClickDialogs.add(new AbstractMap.SimpleEntry<>(icon, text));
        }
        List<String> answers = new ArrayList<>();
        while (data.isReadable()) {
            answers.add(data.readString());
        }
        sendDialog(title, (ArrayList) dialogs, (ArrayList) answers);
    }

    /**
     * Moves the panel between the Overlay and PostOverlay lists; the constructor adds it to
     * Overlay, which matches the initial false value.
     */
    private void setPostOverlay(boolean postOverlay) {
        if (this.postOverlay == postOverlay) return;
        if (this.postOverlay) PostOverlay.remove(panel);
        else Overlay.remove(panel);
        this.postOverlay = postOverlay;
        if (this.postOverlay) PostOverlay.add(panel);
        else Overlay.add(panel);
    }

    //LOGIC
    private void sendDialog(String title, ArrayList dialogs, ArrayList answers) {
        this.title.setValue(title);
        this.answers = answers;
        // Cleared so that the select(0) in updateDialog always applies the highlight to the new
        // first row.
        selectedElement = null;

        for (Iterator i = dialogs.iterator(); i.hasNext(); ) {
            AbstractMap.SimpleEntry<String, String> entry;
            entry = (AbstractMap.SimpleEntry) i.next();
            addMessage(entry.getKey(), entry.getValue());
        }
        if (playSound)
            SoundUtil.play("sounds/ui/toast/in.ogg");
        updateDialog();
        isEnabled = true;
        panel.setEnabled(true);
    }

    private void addMessage(String icon, String text) {
        HorizontalLayout element;

        // The "image:" prefix is 6 characters, so "image:foo.png" sets the texture "foo.png".
        if (text.startsWith("image:")) {
            ((Image) (element = this.imageDialogElement.clone()).getElementById("image")).setTexture(text.substring(6));
        } else {
            ((Text) (element = this.textDialogElement.clone()).getElementById("text")).setValue(text);
        }

        element.setPos(new V3(-75, 0));
        ((Image) element.getElementById("icon")).setTexture(icon);
        element.rescale();
        dialogLayout.addChild(element);
        // Slides the row in from x = -75 to 0; at progress 0.5 it sits at -37.5.
        Animation.play(element, "in", 0.5D, EasingFunc.EASE_OUT_BACK, (el, progress) -> {
            element.getPos().setX(-75 + 75 * progress);
        });
    }


    private void updateDialog() {
        answersLayout.getChilds().clear();

        int i;
        // A single answer gets state 0 and no arrow; several get 1 for the first, 3 for the last
        // and 2 between, so four answers give 1, 2, 2, 3.
        if (answers.size() != 0 && afterClickDialogs.size() <= 0) {
            for (i = 0; i < answers.size(); ++i) {
                int state;
                if (answers.size() == 1) {
                    state = 0;
                } else {
                    state = i == 0 ? 1 : (i == answers.size() - 1 ? 3 : 2);
                }

                String text = answers.get(i);
                if (answers.size() > 1) {
                    text = I18n.of("wada.dialog.answer.number", i + 1, text);
                }

                answersLayout.addChild(new AnswerElement(i, text, state));
            }
        } else answersLayout.addChild(new AnswerElement(1, "i18n.wada.dialog.answer.continue", 0));

        // The answer delay runs only once no after-click messages remain; rows are dimmed and
        // canAnswer is false until the "wait" animation completes.
        if (afterClickDialogs.size() == 0) {
            canAnswer = false;
            answersLayout.setColor(Palette.BLACK.alpha(0.28));

            for (i = 0; i < answersLayout.getChilds().size(); ++i) {
                ((AnswerElement) answersLayout.getChilds().get(i)).setActive(false);
            }

            Animation.play(answersLayout, "wait", delayBeforeAnswer, EasingFunc.LINEAR, (el, progress) -> timerProgress = progress).onComplete((el) -> {
                answersLayout.setColor(Palette.GREY.alpha(0.28));

                for (int j = 0; j < answersLayout.getChilds().size(); ++j) {
                    ((AnswerElement) answersLayout.getChilds().get(j)).setActive(true);
                }

                canAnswer = true;
            });
        }

        // select needs at least one row, and both branches above always add one.
        select(0);
        dialogLayout.rescale();
        answersLayout.rescale();
        layout.rescale();
        // On first open, startHeight is the target height and heightChange is 0, so only scale and
        // alpha animate. When already open it grows: height 100 and a new layout of 150 give
        // startHeight 100 and heightChange 78, ending at 178.
        double startHeight = isEnabled ? panel.getSize().getY() : layout.getSize().getY() + 28;
        double heightChange = layout.getSize().getY() + 28 - startHeight;
        panel.getSize().setY(startHeight);
        boolean firstOpen = !isEnabled;
        // Scale grows from 0.75 to 1 and alpha from 0 to 1 only on first open; later calls animate
        // the height alone.
        Animation.play(panel, "in", 0.2, (el, progress) -> {
            if (firstOpen) {
                panel.getScale().set(0.75 + 0.25 * progress);
                panel.setAlpha(progress);
            }

            panel.getSize().setY(startHeight + heightChange * progress);
        });
    }

    public final void select(int index) {
        // Java remainder keeps the sign, so the loop lifts negatives into range: with 3 rows, -1
        // becomes 2 and 3 becomes 0.
        index %= answersLayout.getChilds().size();

        while (index < 0) {
            index += answersLayout.getChilds().size();
        }

        AnswerElement element;
        // Reselecting the current row returns early, so the click sound plays only when the
        // selection changes.
        if ((element = (AnswerElement) answersLayout.getChilds().get(index)) == selectedElement) return;

        if (this.selectedElement != null) {
            this.selectedElement.setSelected(false);
        }

        this.selectedElement = element;
        this.selectedElement.setSelected(true);
    }

    //SEND
    public final void sendAnswer() {
        if (!canAnswer) {
            return;
        }

        // Each answer while messages are queued reveals the next one and rebuilds the answer area
        // instead of sending.
        if (afterClickDialogs.size() > 0) {
            if (afterClickDialogs.size() == 0) {
                return;
            }
            AbstractMap.SimpleEntry<String, String> entry = this.afterClickDialogs.remove(0);
            addMessage(entry.getKey(), entry.getValue());
            if (this.playSound) {
                SoundUtil.play("sounds/ui/toast/in.ogg");
            }

            updateDialog();
        } else {
            // Sends the index of the selected row; answer rows use their position in the answers
            // list.
            close();
            new ModTransfer().writeInt(selectedElement.index).send("wada:dialog_select");
        }
    }

    public final void close() {
        // isEnabled drops at once so input stops, while the panel is disabled only when the 0.2
        // second fade and shrink completes.
        Animation.play(panel, "in", 0.2, (el, progress) -> {
            panel.getScale().set(1.0 - 0.25 * progress);
            panel.setAlpha(1.0 - progress);
        }).onComplete((el) -> {
            panel.setEnabled(false);
        });
        this.isEnabled = false;
        this.isFocused = false;
        if (Enginex.getScreen() == this.emptyScreen.getScreen())
            emptyScreen.close();
    }

    /**
     * Input is accepted only while the dialog is enabled and the current screen is none, the focus
     * screen or chat.
     */
    private boolean canInteract() {
        Screen curr = Enginex.getScreen();
        return isEnabled && (curr == null || curr == emptyScreen.getScreen() || curr instanceof ChatScreen);
    }

    //ELEMENT
    public final class AnswerElement extends CarvedRectangle {
        private final HorizontalLayout rightLayout;
        private final Text text;
        public int index;

        public AnswerElement(int index, String content, int state) {
            super(2.0D);
            this.index = index;
            setColor(Palette.YELLOW.alpha(0.0));
            text = new Text();
            text.setAutoSkip(360)
                    .setValue(content)
                    .setOrigin(Relative.LEFT)
                    .setAlign(Relative.LEFT)
                    .setPos(new V3(10, 0))
                    .setColor(new Color("#A8A8A8"))
                    .setInteractive(false);
            addChild(text);
            // Row height is the text height plus 22 units of padding.
            setSize(new V3(477, text.getSize().getY() + 22));
            rightLayout = new HorizontalLayout(8);
            // Holds the mouse-button hint and the optional scroll arrow; setSelected shows it only
            // on the selected row.
            rightLayout.setOrigin(Relative.RIGHT).setAlign(Relative.RIGHT).setPos(new V3(-10, 0))
                    .setEnabled(false).setInteractive(false);
            addChild(rightLayout);
            Text lkm;
            (lkm = new Text("i18n.wada.dialog.answer.lbm")).setOrigin(Relative.RIGHT).setAlign(Relative.RIGHT).setPos(new V3(-10, 0))
                    .setColor(new Color("#FFCA42")).setInteractive(false);
            rightLayout.addChild(lkm);
            if (state != 0) {
                Image img;
                (img = new Image()).setSize(new V3(10, 30)).setInteractive(false);
                rightLayout.addChild(img);

                if (state == 1) {
                    img.setTexture(ResourceLocation.of("textures/dialog/scroll_down.png"));
                } else if (state == 2) {
                    img.setTexture(ResourceLocation.of("textures/dialog/scroll.png"));
                } else if (state == 3) {
                    img.setTexture(ResourceLocation.of("textures/dialog/scroll_up.png"));
                }
            }

            onHover((el, isHover) -> {
                if (isHover) {
                    DialogManager.this.select(index);
                }
            });
            onLeftClick(el -> {
                DialogManager.this.select(index);
                DialogManager.this.sendAnswer();
            });
        }

        public final void setSelected(boolean selected) {
            getColor().setA(selected ? 0.28 : 0.0D);
            // Keeps the text alpha set by setActive, so a dimmed row stays dimmed while its color
            // changes.
            text.setColor(new Color(selected ? "#FFCA42" : "#A8A8A8").setA(text.getColor().getA()));
            rightLayout.setEnabled(selected);
            if (selected && playSound)
                SoundUtil.play("sounds/random/click.ogg", 1.5F, 1.0F);
        }

        public final void setActive(boolean isActive) {
            // Rows are drawn at 0.45 alpha while the answer delay runs and at full alpha once
            // answering is allowed.
            text.getColor().setA(isActive ? 1.0 : 0.45);
        }
    }
}
