// Stands for the game SDK's plug-in module (its real jars can't be had): the entry class core.jar names, keeping what DexLoader registers.
package standin.plugin;

import android.content.Context;

import com.obdetix.iface.Commands;
import com.obdetix.iface.IDispatcher;
import com.obdetix.iface.Listener.SdkCallbackListener;

import java.util.Map;

public class CoreDispatcher implements IDispatcher {
	private static final CoreDispatcher instance = new CoreDispatcher();

	public Context context;
	public String resourceVersion;
	public SdkCallbackListener listener;
	public Map<Commands, IDispatcher> commands;

	public static CoreDispatcher getInstance() {
		return instance;
	}

	@Override
	public void register(Context ctx, String resourceVersion, SdkCallbackListener listener, Map<Commands, IDispatcher> commands) {
		this.context = ctx;
		this.resourceVersion = resourceVersion;
		this.listener = listener;
		this.commands = commands;
	}
}
