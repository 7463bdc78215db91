package ru.oblavan.wada;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.ProgressBar;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

// Показывает скилы с иконкой, кнопкой активации и таймером на откат
public class SkillsOverlay extends AbstractModule {

    private final HorizontalLayout layout;
    /**
     * Every value here is also a child of layout; both are updated together.
     */
    private final HashMap<UUID, Skill> skills;

    public SkillsOverlay() {
        this.skills = new HashMap<>();

        // Скилы разположены горизонтально, слева-направо с фиксированным смещением
        this.layout = new HorizontalLayout(10d);
        // Нулевая точка - В правом нижнем углу
        layout.setOrigin(Relative.BOTTOM_RIGHT)
                .setAlign(Relative.BOTTOM_RIGHT)
                .setPos(new V3(-16d, -53d));
        Overlay.add(layout);
    }

    @Override
    public final void unload() {
    }

    // Изменяет позицию контейнера скилов
    public final void setPosY(ModTransfer data) {
        double posY = data.readDouble();
        // Stored negated, like the initial -53 offset from the bottom-right origin, so a larger
        // posY places the row higher.
        layout.getPos().setY(-posY);
    }

    // Добавляет скил на экран
    public final void show(ModTransfer data) {
        // Fields are read in order: UUID, texture, key. A malformed UUID string makes
        // UUID.fromString throw.
        UUID uuid = UUID.fromString(data.readString());
        // Если такой скил есть - заменяем его
        remove(uuid);
        // Текстура иконки скила
        String texture = data.readString();
        // Клавиша активации скила
        String key = data.readString();
        Skill skill = new Skill(texture, key);
        // New skills are appended, so a replaced skill moves to the end of the row.
        this.layout.addChild(skill);
        this.skills.put(uuid, skill);
    }

    public final void remove(ModTransfer data) {
        UUID uuid = UUID.fromString(data.readString());
        remove(uuid);
    }

    private void remove(UUID uuid) {
        if (!this.skills.containsKey(uuid)) return;
        // The map removal returns the same Skill instance that is taken off the layout; the guard
        // above keeps null from being passed.
        this.layout.getChilds().remove(this.skills.remove(uuid));
    }

    // Активировать скил на указанное количество секунд
    public final void activate(ModTransfer data) {
        UUID uuid = UUID.fromString(data.readString());
        // Activation of an unknown skill is ignored.
        if (!this.skills.containsKey(uuid)) return;
        double seconds = data.readDouble();
        Skill skill = this.skills.get(uuid);
        skill.activate(seconds);
    }

    /**
     * A 56x80 card holding a countdown bar, a 48x48 icon masked to carved corners, and a key
     * label.
     */
    public static final class Skill extends CarvedRectangle {
        private final Image image;
        private final Text keyText;
        private final ProgressBar progressBar;
        private final String key;

        public Skill(String texture, String key) {
            super(2d);

            // Основа - прямоугольник с вырезанными углами
            this.setSize(new V3(56d, 80d));
            this.setColor(Palette.BLACK.alpha(0.62));
            this.setOutlineColor(Palette.GREY.alpha(0.62));
            this.setOutline(2d);

            // Сохраняем клавишу для создания сообщения при изменении прогресс бара
            this.key = key;

            // Прогресс бар
            this.progressBar = new ProgressBar(0d);
            // Прозрачный фон, красная заливка с подводкой
            this.progressBar.setCarveSize(2d)
                    .setSize(new V3(80d, 56d))
                    .setColor(new Color(0, 0, 0, 0))
                    .setRotation(new V3(0d, 0d, -90d))
                    .setAlign(Relative.BOTTOM_LEFT);
            this.progressBar.getBar()
                    .setOutline(2d)
                    .setColor(Palette.RED.alpha(0.62));
            this.addChild(progressBar);

            // Маска для иконки
            Mask mask = new Mask();
            mask.setCarveSize(2d)
                    .setOrigin(Relative.TOP)
                    .setAlign(Relative.TOP)
                    .setPos(new V3(0d, 4d))
                    .setSize(new V3(48d, 48d));
            this.addChild(mask);

            // Сама иконка скила
            this.image = new Image(texture);
            this.image.setSize(new V3(48d, 48d));
            mask.addChild(image);

            // Клавиша, которую можно нажать для использования скила
            this.keyText = new Text("[" + key + "]");
            this.keyText.setOrigin(Relative.BOTTOM)
                    .setAlign(Relative.BOTTOM)
                    .setPos(new V3(0d, -6d))
                    .setColor(new Color("FFCA42"))
                    .setRenderLayer(1L);
            this.addChild(keyText);

            this.progressBar.onChangeProgress((element, progress) -> {
                // Когда скил возвращается в стартовое состояние - отображается клавиша
                if(progress == 0d) {
                    this.keyText.setValue("[" + this.key + "]")
                            .setColor(new Color("FFCA42"));
                } else {
                    // Высчитываем оставшееся количество секунд из длительности интервала таймера
                    long timerDuration = progressBar.getTimerEnd() - progressBar.getTimerStart();
                    // Секунды округляем в большую сторону
                    long seconds = (long) Math.ceil(timerDuration * progress / 1000.0);
                    this.keyText.setValue(String.valueOf(seconds));
                }
            });
        }

        public final void activate(double seconds) {
            // Красную заливку полностью заполняем сразу
            this.progressBar.setProgressInstant(1d);
            // Плавно очищаем заливку за длительность скила
            this.progressBar.setTimer((long)(seconds * 1000));
            // Пока бегунок не достигнет конца - отображается серый цвет текста
            // после окончани отката, текст принимает свой изначальный цвет, вернувшись к отображению клавиши
            this.keyText.setColor(Palette.GREY_LIGHT);
        }
    }

}
