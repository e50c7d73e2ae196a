/*
 * Carries a fragment's identity and placement values through a Parcel and later rebuilds an
 * equivalent fragment from them. One constructor copies the values out of a live Fragment. The
 * other reads them back from a Parcel in the same order that writeToParcel writes them.
 * instantiate turns the stored values into a Fragment and caches it in instance. savedState is
 * written and read with the rest but is left unset by the Fragment constructor.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

final class FragmentState
  implements Parcelable
{
  /**
   * Android calls this creator to rebuild FragmentState objects and arrays from a Parcel.
   */
  public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>()
  {
    public FragmentState createFromParcel(Parcel parcel)
    {
      return new FragmentState(parcel);
    }

    public FragmentState[] newArray(int size)
    {
      return new FragmentState[size];
    }
  };
  private Bundle arguments;
  private String className;
  private int containerId;
  private boolean fromLayout;
  private int fragmentId;
  private boolean hidden;
  private int index;
  Fragment instance;
  private boolean retained;
  Bundle savedState;
  private String tag;

  public FragmentState(Parcel parcel)
  {
    // The read order must mirror writeToParcel exactly, because reading one value out of turn
    // shifts every later one. Booleans arrive as ints, and any non-zero value counts as true.
    this.className = parcel.readString();
    this.fragmentId = parcel.readInt();
    this.fromLayout = parcel.readInt() != 0;
    this.containerId = parcel.readInt();
    this.index = parcel.readInt();
    this.tag = parcel.readString();
    this.retained = parcel.readInt() != 0;
    this.hidden = parcel.readInt() != 0;
    this.arguments = parcel.readBundle();
    this.savedState = parcel.readBundle();
  }

  public FragmentState(Fragment fragment)
  {
    this.className = fragment.getClass().getName();
    this.fragmentId = fragment.f;
    this.fromLayout = fragment.o;
    this.containerId = fragment.w;
    this.index = fragment.x;
    this.tag = fragment.y;
    this.retained = fragment.B;
    this.hidden = fragment.A;
    // savedState is not copied here, so it stays null unless other code assigns it.
    this.arguments = fragment.h;
  }

  public final int describeContents()
  {
    return 0;
  }
  
  public final Fragment instantiate(FragmentActivity fragmentActivity, Fragment parentFragment)
  {
    // Repeat calls return the cached fragment without applying the stored values again.
    if (this.instance != null)
      return this.instance;
    // The class loader is set before the bundle is handed on, so any Parcelable values inside it
    // can be unmarshalled with the app's classes.
    if (this.arguments != null)
      arguments.setClassLoader(fragmentActivity.getClassLoader());
    this.instance = Fragment.a(fragmentActivity, this.className, this.arguments);
    if (this.savedState != null)
    {
      this.savedState.setClassLoader(fragmentActivity.getClassLoader());
      this.instance.d = this.savedState;
    }
    this.instance.a(this.fragmentId, parentFragment);
    this.instance.o = this.fromLayout;
    this.instance.q = true;
    this.instance.w = this.containerId;
    this.instance.x = this.index;
    this.instance.y = this.tag;
    this.instance.B = this.retained;
    this.instance.A = this.hidden;
    this.instance.s = fragmentActivity.b;
    return this.instance;
  }

  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.className);
    parcel.writeInt(this.fragmentId);
    // Booleans are written as 1 or 0 to match the != 0 checks in the Parcel constructor.
    parcel.writeInt(this.fromLayout ? 1 : 0);
    parcel.writeInt(this.containerId);
    parcel.writeInt(this.index);
    parcel.writeString(this.tag);
    parcel.writeInt(this.retained ? 1 : 0);
    parcel.writeInt(this.hidden ? 1 : 0);
    parcel.writeBundle(this.arguments);
    parcel.writeBundle(this.savedState);
  }
}
