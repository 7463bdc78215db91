package ru.oblavan.enginex.renderer;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * The lines of one tooltip.
 */
@Getter
@Builder
public class TooltipData {

    private final List<String> lines;
}
