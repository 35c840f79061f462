/*
 * Base class for the measuring tools (DiscRotationTool, LineMeterTool and MultiAngleTool). After
 * ToolItem's constructor, it gives every subclass an empty LABEL entry and SHOW_METERS "true".
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.toolbar.ToolProperties;

public abstract class MeterToolItem extends ToolItem
{
  public MeterToolItem( int id,
                        String name, String displayName,
                        String tooltip,
                        String image, String image_rollover, String image_disabled,
                        String image_selected, String image_seleceted_rollover, String image_seleceted_disabled,
                        int eventKey, int helpKey, boolean isSticky )
  {
    super( id,
           name, displayName,
           tooltip,
           image, image_rollover, image_disabled,
           image_selected, image_seleceted_rollover, image_seleceted_disabled,
           eventKey, helpKey, isSticky );

    // These run before the subclass constructor body, so subclass setEntry calls and
    // loadPreferences come afterwards.
    setEntry( ToolProperties.LABEL, "" );
    setEntry( ToolProperties.SHOW_METERS, "true" );
  }
}
