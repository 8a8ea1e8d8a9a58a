// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib): a GLSurfaceView that runs the
// given renderer and keeps the text field that the engine's keyboard input goes to.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxEditText m_oTextField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer oRenderer) {
		setRenderer(oRenderer);
	}

	public void setTextField(Cocos2dxEditText oTextField) {
		m_oTextField = oTextField;
	}
}
